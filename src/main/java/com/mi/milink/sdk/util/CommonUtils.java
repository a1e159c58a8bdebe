package com.mi.milink.sdk.util;

import com.miui.zeus.utils.HashUtils;

import java.util.List;

public class CommonUtils {

    /** Lower-case hex SHA-1 of the text; "" for null or when it cannot be computed. */
    public static String miuiSHA1(String text) {
        String hash = HashUtils.hash(text);
        return hash == null ? "" : hash;
    }

    public static String join(List<?> items, String separator) {
        if (items == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Object item : items) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(item);
        }
        return sb.toString();
    }
}
