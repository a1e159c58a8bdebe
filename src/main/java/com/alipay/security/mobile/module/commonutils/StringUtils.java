package com.alipay.security.mobile.module.commonutils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class StringUtils {
    public static boolean isEmpty(String s) {
        return a.a(s);
    }

    /* Base64 of the UTF-8 text, for sending a log text in one field */
    public static String encode(String s) {
        return s == null ? null : Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
