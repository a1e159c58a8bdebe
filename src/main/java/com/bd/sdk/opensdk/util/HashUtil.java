package com.bd.sdk.opensdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Hashes keys (urls) into file and cache names.
 */
public class HashUtil {

    /** The MD5 of the text in lower-case hex; null for null or empty text. */
    public static String hashString(String text) {
        if (text == null || text.length() == 0) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
