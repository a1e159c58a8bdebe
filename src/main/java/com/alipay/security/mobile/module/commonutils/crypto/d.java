package com.alipay.security.mobile.module.commonutils.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * A digest of a text: SHA-1 in lower-case hex, or "" when it can't be made.
 */
public final class d {
    public static String a(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
