package com.wali.gamecenter.report.utils;

import java.security.MessageDigest;

/**
 * Stand-in for the game center report SDK's MD5 helper (host: the report SDK): lower-case hex MD5, "" on failure.
 */
public final class MD5 {
    private MD5() {
    }

    public static String getMD5(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
