/*
 * Computes an HMAC-SHA1 over the UTF-8 bytes of the data under the UTF-8 key and renders the
 * 20-byte result as 40 lower-case hex characters.
 */
package com.xiaomi.gamecenter.alipay.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacUtils {
    private static final String ALGORITHM = "HmacSHA1";

    /** Lower-case hex HMAC-SHA1 of the text under the key. */
    public static String sign(String data, String key) throws Exception {
        Mac mac = Mac.getInstance(ALGORITHM);
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), ALGORITHM));
        byte[] digest = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // b & 0xff turns the signed byte into 0..255, so -1 prints as "ff" and not as a
            // negative number.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
