/*
 * Builds the device fields used by the stat reports: a 16-character hashed device ID, a device
 * tag, the app version code, and a random slice of a hex digest stored with its offset and length.
 * The hash comes from the Wi-Fi MAC address or from the telephony device ID, chosen by a boolean
 * read through reflection. Every helper is static and stateless. Several of them catch every
 * exception and fall back to an empty string, false or a default, so callers get a value instead
 * of an error.
 */
package com.xiaomi.game.plugin.stat.report;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.xiaomi.game.plugin.stat.util.StatHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

class ReportHelper {

    /**
     * readStaticFlag picks the source. When it is true, the Wi-Fi MAC address is hashed, and a
     * missing MAC gives an empty string; otherwise the telephony device ID is hashed. Any
     * throwable leaves the result empty.
     */
    static String getDeviceIdHash(Context context) {
        String deviceIdHash = "";
        try {
            if (readStaticFlag()) {
                String wifiMacAddress = getWifiMacAddress(context);
                deviceIdHash = TextUtils.isEmpty(wifiMacAddress) ? "" : digestToBase64(wifiMacAddress);
            } else {
                deviceIdHash = getHashedDeviceId(context);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return deviceIdHash;
    }

    static String getHashedDeviceId(Context context) {
        return digestToBase64(getDeviceId(context));
    }

    static String getDeviceId(Context context) {
        return ((TelephonyManager) context.getSystemService(XorStringDecoder.decode("", ""))).getDeviceId();
    }

    /**
     * A null origin, an unknown algorithm, or an encoding shorter than 16 characters all end in
     * the catch blocks, so the caller gets an empty string rather than an exception.
     */
    static String digestToBase64(String origin) {
        String encoded = "";
        try {
            MessageDigest instance = MessageDigest.getInstance(XorStringDecoder.decode("", ""));
            // URL-safe Base64 of the digest, cut to 16 characters
            encoded = Base64.encodeToString(instance.digest(origin.getBytes()), Base64.URL_SAFE).substring(0, 16);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return encoded;
    }

    static boolean readStaticFlag() {
        boolean isStatic = false;
        try {
            Class<?> clazz = Class.forName(XorStringDecoder.decode("", ""));
            Field field = clazz.getField(XorStringDecoder.decode("", ""));
            // For a static field, field.get ignores its argument. A missing class or field, or a
            // value that is not a Boolean, falls to the catch and leaves the flag false.
            isStatic = (Boolean) field.get(clazz);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return isStatic;
    }

    /**
     * Calls, by reflection, a public static method that takes one String and passes it p; the null
     * receiver works only because the method is static. Any lookup or invocation failure returns
     * an empty string.
     */
    static String invokeStringMethod(String p) {
        String result = "";

        try {
            Class v = Class.forName(XorStringDecoder.decode("", ""));
            Method m = v.getMethod(XorStringDecoder.decode("", ""), String.class);

            result = (String) m.invoke(null, p);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Joins five reflective lookups and Build.MODEL with fixed separators. A failed lookup adds an
     * empty segment but keeps its separator, so the number of segments stays the same.
     */
    static String buildDeviceTag() {
        StringBuffer sb = new StringBuffer();
        sb.append(invokeStringMethod(XorStringDecoder.decode("", ""))).append(XorStringDecoder.decode("", "")).append(Build.MODEL).append(XorStringDecoder.decode("", ""));
        sb.append(invokeStringMethod(XorStringDecoder.decode("", ""))).append(XorStringDecoder.decode("", ""));
        sb.append(invokeStringMethod(XorStringDecoder.decode("", ""))).append(XorStringDecoder.decode("", ""));
        sb.append(invokeStringMethod(XorStringDecoder.decode("", ""))).append(XorStringDecoder.decode("", ""));
        sb.append(invokeStringMethod(XorStringDecoder.decode("", "")));
        return sb.toString();
    }

    // adds a random slice of the hash together with its position and length
    static void putSignature(HashMap<String, String> data, String deviceIdHash, String sdkVersion) {
        if (data == null) {
            return;
        }

        if (TextUtils.isEmpty(deviceIdHash)) {
            return;
        }

        if (TextUtils.isEmpty(sdkVersion)) {
            return;
        }

        // Example: if pos is 3 and length is 5, the first put stores characters 3 to 7 of the hex
        // digest and the second stores "3", the separator and "5". Because both numbers are
        // random, two calls with the same inputs store different values.
        String origin = deviceIdHash + XorStringDecoder.decode("", "") + sdkVersion;
        String sign = StatHelper.toDigestHex(origin.getBytes());
        int pos = StatHelper.randomRange(20);
        int length = StatHelper.randomRange(sign.length() - pos);

        String p = sign.substring(pos, pos + length); 
        String s = pos + XorStringDecoder.decode("", "") + length;

        data.put(XorStringDecoder.decode("", ""), p);
        data.put(XorStringDecoder.decode("", ""), s);
    }    
    
    static String getVersionCode(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getApplicationInfo().packageName, 0).versionCode);
        } catch (Exception e) {
        }

        // Any failure, such as the package not being found, returns this fixed fallback string
        // instead of a version code.
        return XorStringDecoder.decode("", "");
    }
    
    /**
     * Returns null when the Wi-Fi service or its connection info is unavailable; getDeviceIdHash
     * treats null and empty the same way.
     */
    static String getWifiMacAddress(Context context) {
        String mac = null;
        WifiManager wifiManager = (WifiManager) context.getSystemService(XorStringDecoder.decode("", ""));
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                mac = wifiInfo.getMacAddress();
            }
        }

        return mac;
    }
}
