/*
 * Integer parsing that returns a fallback instead of throwing.
 */
package com.elrevan.utils;

/**
 * Number parsing with a fallback.
 */
public class NumberUtils {

    /**
     * Surrounding spaces are trimmed, so " 42 " gives 42. Null, "4.2" or a value outside int range
     * all give the default.
     */
    public static Integer toInteger(String value, Integer defaultValue) {
        try {
            return Integer.valueOf(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
