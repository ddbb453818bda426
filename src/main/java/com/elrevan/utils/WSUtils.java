/*
 * Stateless static helpers covering sizes, phone checks, reflection, assets and thread checks.
 */
package com.elrevan.utils;

import android.content.Context;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Small helpers the SDK's screens and requests share.
 */
public class WSUtils {
    /**
     * A 1, then a digit from 3 to 9, then nine more digits: eleven digits in all, anchored at both
     * ends.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * Same half-up rounding as DeviceUtil.dpToPx.
     */
    public static int dip2px(Context context, float dp) {
        return DeviceUtil.dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * A mainland mobile number: 11 digits starting 13 to 19.
     */
    public static boolean isPhone(String phone) {
        // An 11-digit string starting 15 matches. One starting 12, one with a leading +, or one 12
        // digits long does not.
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * A bean's non-null instance fields, each as its text.
     */
    public static Map<String, String> objectToMap(Object bean) throws IllegalAccessException {
        // Walks from the bean's class up to, but not including, Object. Statics and synthetic
        // fields are skipped, and private fields are read through setAccessible.
        Map<String, String> map = new HashMap<>();
        for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(bean);
                // The subclass is visited first, so its field hides a superclass field with the
                // same name. A bean with name "a" and a null age gives only name=a.
                if (value != null && !map.containsKey(field.getName())) {
                    map.put(field.getName(), value.toString());
                }
            }
        }
        return map;
    }

    /**
     * The text of an asset file; empty on a null context or a missing file.
     */
    public static String getFromAssets(Context context, String fileName) {
        if (context == null) {
            return "";
        }
        // try-with-resources closes the asset stream on success and on failure.
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The text is decoded once, after every chunk is read, so a multi-byte character split
            // across two 4096-byte reads still decodes correctly.
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isMainThread() {
        // A thread with no looper gets null here and so counts as not main.
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
