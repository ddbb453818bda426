/*
 * Resolves resource IDs by name and type through Resources.getIdentifier, using the package of the
 * given Context, or of ElrevanSDK.getInstance().mActivity when the Context is null. The
 * type-specific helpers only fix the type string, and 0 means not found throughout. getStringById
 * turns an ID back into text, returning "" for 0 or a missing resource.
 */
package com.elrevan.utils;

import android.content.Context;
import android.content.res.Resources;

import com.elrevan.ElrevanSDK;

public class ResourceUtils {

    public static int getResourceId(Context cxt, String defType, String name) {

        if (cxt == null) {
            // Fallback for the many overloads that pass null; if mActivity is also null the lookup
            // throws and the catch below returns 0.
            cxt = ElrevanSDK.getInstance().mActivity;
        }

        int resId = 0;
        try {
            resId = cxt.getResources().getIdentifier(name, defType, cxt.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resId;

    }

    public static int getDrawableId(Context cxt, String name) {
        return getResourceId(cxt, "drawable", name);
    }

    /**
     * 先在drawable中找，然后在mipmap
     */
    public static int getDrawableOrMipmapId(String name) {
        int id = getResourceId(null, "drawable", name);
        if (id == 0) {
            id = getResourceId(null, "mipmap", name);
        }
        return id;
    }

    public static int getLayoutId(Context cxt, String name) {
        return getResourceId(cxt, "layout", name);
    }

    public static int getLayoutId(String name) {
        return getResourceId(null, "layout", name);
    }

    public static int getViewId(Context cxt, String name) {
        return getResourceId(cxt, "id", name);
    }

    public static int getViewId(String name) {
        return getResourceId(null, "id", name);
    }

    public static int getStringId(Context cxt, String name) {
        return getResourceId(cxt, "string", name);
    }

    public static int getStringId(String name) {
        return getResourceId(null, "string", name);
    }

    public static int getColorId(String name) {
        return getResourceId(null, "color", name);
    }

    public static int getStyleId(String name) {
        return getResourceId(null, "style", name);
    }

    public static String getStringById(int resId) {
        return getStringById(null, resId);
    }


    public static String getStringById(Context cxt, int resId) {
        String string = "";
        // ID 0 skips the lookup and returns "".
        if (resId != 0) {
            try {
                if (cxt == null) {
                    string = ElrevanSDK.getInstance().mActivity.getResources().getString(resId);
                } else {
                    string = cxt.getResources().getString(resId);
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }

        return string;
    }
};
