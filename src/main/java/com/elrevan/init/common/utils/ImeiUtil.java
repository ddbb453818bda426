/*
 * Reads a device identifier for SIM slot 0 or slot 1 through TelephonyManager, and always returns
 * a string: empty instead of null or an exception.
 */
package com.elrevan.init.common.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * The device's IMEI where the phone-state permission allows it to be read, else empty.
 */
public class ImeiUtil {

    public static String getImei(Context context) {
        return getImei(context, 0);
    }

    public static String getSecondImei(Context context) {
        return getImei(context, 1);
    }

    private static String getImei(Context context, int slot) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // From Android O the slot-specific getImei is used; before that, getDeviceId takes no
            // slot, so getSecondImei returns the same value as getImei there.
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei(slot) : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }
}
