/*
 * Joins a query string onto a URL.
 */
package com.elrevan.utils;

/**
 * URL helpers.
 */
public class UrlUtils {

    /**
     * Appends a query string to a URL, after "?" or "&" as the URL already needs.
     */
    public static String appendQuery(String url, String query) {
        if (query == null || query.isEmpty()) {
            return url;
        }
        // "a/b?x=1" plus "y=2" gives "a/b?x=1&y=2"; "a/b" plus "y=2" gives "a/b?y=2".
        return url + (url.contains("?") ? "&" : "?") + query;
    }
}
