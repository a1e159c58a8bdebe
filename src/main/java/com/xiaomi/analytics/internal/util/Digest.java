/*
 * Text and byte hashing as lowercase hex. hash uses SHA-1, and hashString and hashBytes use MD5;
 * text is first encoded as UTF-8.
 */
package com.xiaomi.analytics.internal.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Hex digests; an unknown algorithm gives an empty string.
 */
public class Digest {

    public static String hash(String text) {
        return hex("SHA-1", text.getBytes(StandardCharsets.UTF_8));
    }

    public static String hashString(String text) {
        return hex("MD5", text.getBytes(StandardCharsets.UTF_8));
    }

    public static String hashBytes(byte[] data) {
        return hex("MD5", data);
    }

    static String hex(String algorithm, byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(data);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes two digits wide: -1 becomes "ff", not a
                // sign-extended value.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
