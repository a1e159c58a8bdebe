package com.miui.zeus.utils;

public final class StringUtils {
    private StringUtils() {
    }

    /* never null: a missing text becomes the empty string */
    public static String sanitize(String text) {
        return text == null ? "" : text;
    }
}
