/*
 * Derives and caches a device identifier, and keeps small date and timestamp markers in one
 * SharedPreferences file. getDeviceId first reads a stored id; failing that, it hashes the
 * telephony id, a secure setting and the build serial joined together, and stores the result only
 * when a telephony id was found. The id is also kept in a static field for the rest of the
 * process. storeValue and getValidCachedId pair a value with its write time so it expires after
 * three days, while the date and timestamp helpers gate work to once a day and once a minute.
 * Every preference read and write goes through getPref and putPref.
 */
package com.xiaomi.game.plugin.stat.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DeviceIdentifier {
    /**
     * Once this holds any non-null value, getDeviceId returns it without touching preferences
     * again.
     */
    private static String cachedDeviceId;

    /**
     * Builds one event object with a start time, an end time and a single item holding one detail
     * entry, and returns the outer array's JSON text, such as [{...}].
     */
    public static String buildReportPayload() throws JSONException {
        JSONArray events = new JSONArray();
        JSONObject event = new JSONObject();
        events.put(event);
        event.put(XorStringDecoder.decode("", ""), System.currentTimeMillis());
        // This is a second clock read plus 20, so the two times differ by at least 20 ms.
        event.put(XorStringDecoder.decode("", ""), System.currentTimeMillis() + 20L);
        JSONArray items = new JSONArray();
        event.put(XorStringDecoder.decode("", ""), items);
        JSONObject item = new JSONObject();
        items.put(item);
        item.put(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""));
        JSONArray details = new JSONArray();
        item.put(XorStringDecoder.decode("", ""), details);
        JSONObject detail = new JSONObject();
        detail.put(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""));
        detail.put(XorStringDecoder.decode("", ""), XorStringDecoder.decode("ARMDCAY=", ""));
        detail.put(XorStringDecoder.decode("", ""), 1);
        details.put(detail);
        return events.toString();
    }

    static String getDeviceId(Context context) {
        try {
            if (cachedDeviceId == null) {
                cachedDeviceId = getPref(context, XorStringDecoder.decode("", ""));
                if (TextUtils.isEmpty(cachedDeviceId)) {
                    String imei = getImei(context);
                    String secureSetting = null;

                    try {
                        // A failure here leaves the setting null, and the join below then contains
                        // the text "null".
                        secureSetting = Settings.Secure.getString(context.getContentResolver(), XorStringDecoder.decode("", ""));
                    } catch (Throwable throwable) {
                    }

                    // Build.SERIAL is only read above API level 8; below that the part is null.
                    String serial = Build.VERSION.SDK_INT > 8 ? Build.SERIAL : null;
                    // Concatenation turns each null part into "null", so hashHex always gets
                    // non-null input; for example, an empty imei with both other parts null hashes
                    // "nullnull".
                    cachedDeviceId = hashHex(imei + secureSetting + serial);
                    // Only persist the id when it was derived from a real telephony id
                    if (!TextUtils.isEmpty(cachedDeviceId) && !TextUtils.isEmpty(imei)) {
                        putPref(context, XorStringDecoder.decode("", ""), cachedDeviceId);
                    }
                }
            }
        } catch (Throwable th) {
            // The method returns whatever the field holds at this point, which may still be null
            // or empty.
            th.printStackTrace();
        }

        return cachedDeviceId;
    }

    static String hashHex(String input) {
        if (input == null) {
            return null;
        } else {
            String result;
            try {
                MessageDigest digest = MessageDigest.getInstance(XorStringDecoder.decode("", ""));
                digest.update(toBytes(input));
                // Signum 1 reads the digest as an unsigned magnitude, so the number is never
                // negative, whatever the first byte is.
                BigInteger number = new BigInteger(1, digest.digest());
                result = String.format(XorStringDecoder.decode("", ""), number);
            } catch (NoSuchAlgorithmException nsae) {
                // If the algorithm is unavailable, the input is returned unhashed.
                result = input;
            }

            return result;
        }
    }

    /**
     * A non-empty value is stored together with the current time in milliseconds. An empty or null
     * value removes the value key and removes the time key chosen for that case, because putPref
     * removes keys on empty values. Only the second write's commit result is returned.
     */
    static boolean storeValue(Context context, String value) {
        putPref(context, XorStringDecoder.decode("", ""), value);
        String timeKey = TextUtils.isEmpty(value) ? XorStringDecoder.decode("", "") : XorStringDecoder.decode("", "");
        String timeValue = TextUtils.isEmpty(value) ? null : String.valueOf(System.currentTimeMillis());
        return putPref(context, timeKey, timeValue);
    }

    /**
     * An empty or null value removes the key instead of storing it. Mode 0 is MODE_PRIVATE, and
     * commit writes synchronously and reports success. The method returns false without a context
     * or a key.
     */
    private static boolean putPref(Context context, String key, String value) {
        if (context != null && !TextUtils.isEmpty(key)) {
            SharedPreferences.Editor editor = context.getSharedPreferences(XorStringDecoder.decode("", ""), 0)
                    .edit();
            if (TextUtils.isEmpty(value)) {
                editor.remove(key);
            } else {
                editor.putString(key, value);
            }

            boolean committed = editor.commit();
            return committed;
        } else {
            return false;
        }
    }

    public static String getCurrentDate() {
        Date today = new Date();
        // Locale.CHINA fixes the formatting, so the result does not follow the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat(XorStringDecoder.decode("", ""), Locale.CHINA);
        String date = sdf.format(today);
        return date;
    }

    /**
     * Returns "" when the permission is not granted (0 is PERMISSION_GRANTED) or when anything
     * throws. It can return null if the telephony id stays null through every retry.
     */
    public static String getImei(Context context) {
        try {
            int permission = context.getPackageManager()
                    .checkPermission(XorStringDecoder.decode("", ""), context.getPackageName());
            if (permission == 0) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(XorStringDecoder.decode("", ""));
                String deviceId = telephonyManager.getDeviceId();

                // Retry up to ten times, half a second apart, while no id is available yet
                for (int attempts = 10; deviceId == null && attempts-- > 0; deviceId = telephonyManager.getDeviceId()) {
                    try {
                        // This can block the calling thread for up to 5 seconds in total (10 × 500
                        // ms); an interruption is ignored and the loop goes on.
                        Thread.sleep(500L);
                    } catch (InterruptedException ignored) {
                    }
                }

                return deviceId;
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }

        return "";
    }

    /**
     * Returns "" rather than null when the key is absent, the context is null or the key is empty.
     */
    private static String getPref(Context context, String key) {
        String value = "";
        if (context != null && !TextUtils.isEmpty(key)) {
            SharedPreferences preferences = context.getSharedPreferences(XorStringDecoder.decode("", ""), 0);
            value = preferences.getString(key, "");
        }

        return value;
    }

    private static byte[] toBytes(String text) {
        try {
            return text.getBytes(XorStringDecoder.decode("", ""));
        } catch (UnsupportedEncodingException uee) {
            // Falls back to the platform default charset.
            return text.getBytes();
        }
    }

    // Returns the stored value only while its timestamp is less than three days old
    static String getValidCachedId(Context context) {
        // A stored time that is not a number makes parseLong throw; the exception is caught and
        // the method returns null.
        try {
            String storedTime = getPref(context, XorStringDecoder.decode("", ""));
            if (!TextUtils.isEmpty(storedTime)) {
                long timestamp = Long.parseLong(storedTime);
                // 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms.
                long maxAge = (long) 3 * 24 * (long) 60 * (long) 60 * 1000L;
                // Math.abs also accepts a timestamp that lies in the future, as long as it is
                // within the same window.
                if (Math.abs(System.currentTimeMillis() - timestamp) < maxAge) {
                    return getPref(context, XorStringDecoder.decode("", ""));
                }

                // On expiry the value is cleared through storeValue(null).
                storeValue(context, null);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }

        return null;
    }

    static boolean isSameDate(Context context) {
        String today = getCurrentDate();
        String storedDate = getPref(context, XorStringDecoder.decode("", ""));
        boolean same = TextUtils.equals(today, storedDate);
        return same;
    }

    static boolean saveCurrentDate(Context context) {
        String today = getCurrentDate();
        boolean saved = putPref(context, XorStringDecoder.decode("", ""), today);
        return saved;
    }

    /**
     * Returns true when no time is stored, when parsing fails, or when the times are at least
     * 60,000 ms apart. For example, with 1,000,000 stored and 1,030,000 now, the gap is 30,000,
     * which is under 60,000, so the method returns false.
     */
    static boolean isIntervalElapsed(Context context) {
        try {
            String storedTime = getPref(context, XorStringDecoder.decode("", ""));
            if (!TextUtils.isEmpty(storedTime)) {
                long timestamp = Long.parseLong(storedTime);
                long interval = 60000L;
                if (Math.abs(System.currentTimeMillis() - timestamp) < interval) {
                    return false;
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }

        return true;
    }

    static boolean saveCurrentTimestamp(Context context) {
        // The time is stored as a decimal millisecond string, the form that Long.parseLong reads
        // back.
        String now = String.valueOf(System.currentTimeMillis());
        boolean saved = putPref(context, XorStringDecoder.decode("", ""), now);
        return saved;
    }
}
