/*
 * Static lookups that all go through the passed Context. The id comes from UuidUtil and the sizes
 * from the current display metrics.
 */
package com.elrevan.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * Device facts the SDK sends or sizes its views by.
 */
public class DeviceUtil {

    /**
     * The id sent as equipment_number: the UUID this install keeps.
     */
    public static String getDeviceId(Context context) {
        return UuidUtil.getUuid(context);
    }

    /**
     * The context is not used; the text comes only from Build fields.
     */
    public static String getDeviceModel(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * No connectivity service or no active network both give false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Rounds half up for positive values: 10 dp at density 2.625 gives 26.25 + 0.5 = 26.75, cast
     * to 26.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * No rounding, and the user's font scale counts: 42 px at a scaled density of 2.625 gives
     * 16.0.
     */
    public static float pxToSp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }
}
