/*
 * Wraps one shared Gson instance for conversions between JSON text, beans, maps and lists of maps,
 * in both directions.
 */
package com.elrevan.init.common.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * The JSON conversions of the SDK, on gson. Whole numbers in maps and lists come back as Long,
 * so their text is "1", not "1.0".
 */
public class WSJsonParser {
    /**
     * Without this policy, Gson reads every untyped number as a Double; with it, 200 parses to
     * Long 200 and 1.5 stays Double 1.5.
     */
    private static final Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    public static String bean2Json(Object bean) {
        return gson.toJson(bean);
    }

    /**
     * Gson returns null for null or empty text, so callers then get null rather than an empty map.
     */
    public static Map<String, Object> getMapFromJson(String json) {
        return gson.fromJson(json, new TypeToken<Map<String, Object>>() {
        }.getType());
    }

    /**
     * Gives the same result as getMapFromJson, since it only forwards to it.
     */
    public static Map<String, Object> getMapForJson(String json) {
        return getMapFromJson(json);
    }

    public static <T> T getBeanFromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    /**
     * Converts through a JSON tree rather than text, so a map from getMapFromJson can be bound to
     * a bean's typed fields; for example, a Long 5 fills an int field.
     */
    public static <T> T getBeanFromMap(Map map, Class<T> cls) {
        return gson.fromJson(gson.toJsonTree(map), cls);
    }

    public static String getJsonFromMap(Map map) {
        return gson.toJson(map);
    }

    public static String getJsonFromList(List list) {
        return gson.toJson(list);
    }

    public static List<Map<String, Object>> getList(String json) {
        return gson.fromJson(json, new TypeToken<List<Map<String, Object>>>() {
        }.getType());
    }
}
