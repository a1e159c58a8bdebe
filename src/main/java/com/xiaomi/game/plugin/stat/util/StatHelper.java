/*
 * Static helpers for statistics code: a bounded random number, a URL-encoded query string built
 * from a map, a hex digest of bytes, and joining strings with a separator. A static flag, switched
 * by setEnabled, gates logIfEnabled. readRemoteFlag reads a public static boolean by reflection,
 * but only after isPackageInstalled confirms a given package is present.
 */
package com.xiaomi.game.plugin.stat.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class StatHelper {
    /**
     * Defaults to false until setEnabled is called.
     */
    private static boolean enabled = false;

    /**
     * Returns a value from 1 to maxValue inclusive; maxValue 3 gives 1, 2 or 3. nextInt throws
     * IllegalArgumentException when maxValue is 0 or below.
     */
    public static int randomRange(int maxValue) {
        Random random = new Random();
        return random.nextInt(maxValue) + 1;
    }

    /**
     * A null or empty map gives null. Entries with a null key or value are skipped; if every entry
     * is skipped, the result is "" rather than null.
     */
    public static String toQueryString(Map<String, String> data) {
        if (data != null && data.size() > 0) {
            StringBuffer urlBuffer = new StringBuffer();

            try {
                for (Map.Entry<String, String> entry : data.entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        urlBuffer.append(URLEncoder.encode(entry.getKey(), XorStringDecoder.decode("", "")));
                        urlBuffer.append(XorStringDecoder.decode("", ""));
                        urlBuffer.append(URLEncoder.encode(entry.getValue(), XorStringDecoder.decode("", "")));
                        urlBuffer.append(XorStringDecoder.decode("", ""));
                    }
                }

                if (urlBuffer.length() > 0) {
                    // Each kept pair ends with a separator, so the buffer's last character is
                    // dropped.
                    urlBuffer = urlBuffer.deleteCharAt(urlBuffer.length() - 1);
                }

                return urlBuffer.toString();
            } catch (UnsupportedEncodingException uee) {
                return null;
            }
        } else {
            return null;
        }
    }

    public static String toDigestHex(byte[] data) {
        if (data != null) {
            try {
                MessageDigest md = MessageDigest.getInstance(XorStringDecoder.decode("", ""));
                md.update(data);
                StringBuffer hexValue = new StringBuffer();
                byte[] byteData = md.digest();

                for (int i = 0; i < byteData.length; ++i) {
                    // Bytes are signed, so adding 256 maps negatives to 128–255; for example, -1
                    // becomes 255.
                    int val = byteData[i];
                    if (val < 0) {
                        val += 256;
                    }

                    // toHexString gives a single digit below 16, so something is appended before
                    // it.
                    if (val < 16) {
                        hexValue.append(XorStringDecoder.decode("", ""));
                    }

                    hexValue.append(Integer.toHexString(val));
                }

                return hexValue.toString();
            } catch (NoSuchAlgorithmException ex) {
                ex.printStackTrace();
            }
        }

        // Reached for null data or when the algorithm is missing.
        return null;
    }

    public static void logIfEnabled(String message) {
        if (enabled) {
            if (!TextUtils.isEmpty(message)) {
                XorStringDecoder.decode("", "");
            }
        }

    }

    public static void setEnabled(boolean enableLog) {
        enabled = enableLog;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Any failure leaves the result false: the package is absent, the class or field is missing,
     * the value is null or it is not a Boolean. The field is static, so it is read with a null
     * target.
     */
    public static boolean readRemoteFlag(Context context) {
        boolean flag = false;

        try {
            if (isPackageInstalled(context)) {
                Class remoteClass = Class.forName(XorStringDecoder.decode("", ""));
                Field field = remoteClass.getField(XorStringDecoder.decode("", ""));
                Object o = field.get((Object) null);
                flag = (Boolean) o;
            }
        } catch (Throwable th) {
        }

        return flag;
    }

    /**
     * getPackageInfo throws when the package is not installed; any exception returns false.
     */
    public static boolean isPackageInstalled(Context context) {
        PackageManager localPackageManager = context.getPackageManager();

        try {
            localPackageManager
                    .getPackageInfo(XorStringDecoder.decode("", ""), 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The separator goes only between elements: ", " with [a, b, c] gives "a, b, c". An empty list
     * gives "", and a null list throws.
     */
    public static String join(String separator, List<String> parts) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.size(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(parts.get(i));
        }
        return sb.toString();
    }
}
