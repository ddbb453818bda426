/*
 * Both methods read the same private preferences file: getUuid creates and keeps the id, and
 * isUuidDisabled reads a flag stored beside it.
 */
package com.elrevan.utils;

import android.content.Context;

import java.util.UUID;

/**
 * A UUID made on first use and kept in preferences, so an install keeps one id.
 */
public class UuidUtil {
    private static final String PREFS = "ws_uuid";

    public static String getUuid(Context context) {
        WSSharedPreferencesHelper prefs = WSSharedPreferencesHelper.getInstance(context, PREFS, Context.MODE_PRIVATE);
        String uuid = prefs.get("uuid", "");
        // A missing entry reads back as the default and triggers a new random id. That id is
        // written at once, so every later call returns it.
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            prefs.put("uuid", uuid);
        }
        return uuid;
    }

    /**
     * True when this install sends its UUID in place of the IMEI (the "uuid_only" setting).
     */
    public static boolean isUuidDisabled(Context context) {
        // Only an int value of 1 counts; a missing key reads as 0.
        return WSSharedPreferencesHelper.getInstance(context, PREFS, Context.MODE_PRIVATE).get("uuid_only", 0) == 1;
    }
}
