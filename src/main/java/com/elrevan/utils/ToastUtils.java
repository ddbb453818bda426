/*
 * Shows short or long Toast messages from text or string resource IDs; each overload filters empty
 * text differently before showing.
 */
package com.elrevan.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Desc: 创建Toast
 */

public class ToastUtils {


    private static Toast makeToast(Context context, CharSequence text,
                                   int duration) {
        return Toast.makeText(context, text, duration);
    }

    /**
     * show short time message
     */
    public static void showShortToast(Context context, String message) {
        if (message != null && !TextUtils.isEmpty(message))
            makeToast(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * show long time message
     */
    public static void showLongToast(Context context, String message) {
        if (!TextUtils.isEmpty(message))
            makeToast(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * show long time message
     */
    public static void showLongToast2(Context context, String message) {
        // Only null is filtered, so an empty string still shows a blank toast, unlike
        // showLongToast.
        if (message != null)
            makeToast(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * show short time message
     */
    public static void showShortToast(Context context, int resId) {
        // context.getString throws Resources.NotFoundException for an unknown ID, and a null
        // context throws before any toast is made.
        showShortToast(context, context.getString(resId));
    }

    /**
     * show long time message
     */
    public static void showLongToast(Context context, int resId) {
        showLongToast(context, context.getString(resId));
    }

    /**
     * show long time message
     */
    public static void showLongToast2(Context context, int resId) {
        // Delegates to showLongToast, so an empty resource string shows nothing here, unlike the
        // String overload of showLongToast2.
        showLongToast(context, context.getString(resId));
    }
}
