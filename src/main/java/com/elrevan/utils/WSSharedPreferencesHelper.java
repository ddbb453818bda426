/*
 * Each getInstance call wraps one named preferences file. put picks the editor method by the
 * value's runtime type and writes synchronously, and the two get overloads read a string or an int
 * back.
 */
package com.elrevan.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to one SharedPreferences file.
 */
public class WSSharedPreferencesHelper {
    /**
     * The file used when no name is given.
     */
    private static final String DEFAULT_NAME = "elrevan_sdk";
    private final SharedPreferences preferences;

    private WSSharedPreferencesHelper(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static WSSharedPreferencesHelper getInstance(Context context) {
        return getInstance(context, DEFAULT_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A new wrapper is made on every call. Wrappers made with the same name read and write the
     * same data.
     */
    public static WSSharedPreferencesHelper getInstance(Context context, String name, int mode) {
        return new WSSharedPreferencesHelper(context.getSharedPreferences(name, mode));
    }

    /**
     * Integers and booleans keep their type; anything else is stored as its text, null as "".
     */
    public void put(String key, Object value) {
        // put("n", 5) is read back by get("n", 0) as 5, while a Long 5L is stored as the text "5".
        // Reading a key through the getter of the other type throws ClassCastException, as
        // SharedPreferences does.
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value == null ? "" : value.toString());
        }
        // commit writes before returning, so a value read right after put is already there; its
        // boolean result is ignored.
        editor.commit();
    }

    public String get(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public int get(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }
}
