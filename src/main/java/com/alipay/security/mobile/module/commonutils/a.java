package com.alipay.security.mobile.module.commonutils;

import java.util.Map;

/**
 * Null-safe string helpers.
 */
public final class a {
    /* null or empty */
    public static boolean a(String s) {
        return s == null || s.length() == 0;
    }

    /* equal, two nulls included */
    public static boolean a(String s1, String s2) {
        return s1 == null ? s2 == null : s1.equals(s2);
    }

    /* the map's value for the key, or the default when the map or the value is missing */
    public static String a(Map<String, String> map, String key, String def) {
        if (map == null) {
            return def;
        }
        String value = map.get(key);
        return value == null ? def : value;
    }

    /* never null */
    public static String c(String s) {
        return s == null ? "" : s;
    }
}
