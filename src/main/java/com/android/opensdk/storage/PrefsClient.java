/*
 * Turns typed get and put calls into content-provider URIs and sends them through the app's
 * ContentResolver. Each URI is built from AppInfo.packageTag plus decoded segments, then the key,
 * then the prefs name passed through encodeKey. Reads take the string returned by getType and
 * parse it into the requested type. Writes send one ContentValues entry through update, and remove
 * uses delete. Every call first checks isReady, and any Throwable is swallowed, so callers get
 * their default value or a silent no-op instead of an exception.
 */
package com.android.opensdk.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.android.opensdk.config.AppInfo;
import com.bd.sdk.opensdk.core.AppContextHolder;
import com.bd.sdk.opensdk.util.SdkLogger;

/**
 * Reads and writes shared preferences through the SDK's content provider;
 * values are read back through {@link ContentResolver#getType(Uri)}.
 */
public class PrefsClient {

    /**
     * Holds the application context chosen in setContext. It stays null until setContext gives a
     * non-null result, and until then isReady is false.
     */
    private static Context appContext = null;

    /**
     * A null argument falls back to AppContextHolder's context. Otherwise only the application
     * context is kept, so a short-lived context such as an activity is not retained by this static
     * field.
     */
    public static void setContext(Context _c) {
        appContext = _c == null ? AppContextHolder.getAppContext() : _c.getApplicationContext();
    }

    /**
     * Both contexts must be set. appContext alone is not enough, so calls made before setContext,
     * or while AppContextHolder has no context, log a debug message and are skipped.
     */
    public static boolean isReady() {
        if (appContext==null || AppContextHolder.getAppContext()==null) {
            SdkLogger.logDebug(XorStringDecoder.decode("", ""));
            return false;
        }
        return true;
    }

    /**
     * A null or empty argument adds nothing to the URI, so the prefs name is then left out
     * entirely. Any other value is appended after a decoded prefix.
     */
    private static String encodeKey(String key) {
        return TextUtils.isEmpty(key) ? "" : XorStringDecoder.decode("", "") + key;
    }

    private static String baseUri() {
        return AppInfo.packageTag + XorStringDecoder.decode("", "") + XorStringDecoder.decode("", "") + XorStringDecoder.decode("", "");
    }

    private static Context getContext() {
        return appContext == null ? AppContextHolder.getAppContext() : appContext;
    }

    /**
     * Once isReady passes, getContext returns appContext. Any failure while getting the resolver
     * becomes null, which each caller treats as "not available".
     */
    private static ContentResolver getResolver() {
        try {
            return isReady() ? getContext().getContentResolver() : null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * The same pattern is repeated for each type below: build the URI from key and prefsName, ask
     * getType for the value as a string, and fall back to defaultValue when the reply is null or
     * equals a decoded marker string.
     */
    public static boolean getBoolean(String prefsName, String key, boolean defaultValue) {
        if (!isReady())
            return defaultValue;
        try {
            ContentResolver resolver = getResolver();
            if (resolver == null) {
                return defaultValue;
            }
            Uri uri = Uri.parse(baseUri() + XorStringDecoder.decode("", "") + XorStringDecoder.decode("", "") + key + encodeKey(prefsName));
            String r = resolver.getType(uri);
            if (r != null && !r.equals(XorStringDecoder.decode("", ""))) {
                // Boolean.parseBoolean never throws. "TRUE" gives true, but any other reply, such
                // as "1", gives false rather than defaultValue.
                return Boolean.parseBoolean(r);
            }
        } catch (Throwable ignored) {

        }
        return defaultValue;
    }

    public static float getFloat(String prefsName, String key, float defaultValue) {
        if (!isReady()) {
            return defaultValue;
        }
        try {
            ContentResolver resolver = getResolver();
            if (resolver == null) {
                return defaultValue;
            }
            Uri uri = Uri.parse(baseUri() + XorStringDecoder.decode("", "") + XorStringDecoder.decode("", "") + key + encodeKey(prefsName));
            String r = resolver.getType(uri);
            if (r != null && !r.equals(XorStringDecoder.decode("", ""))) {
                // A malformed reply such as "abc" makes parseFloat throw NumberFormatException.
                // The catch below turns it into defaultValue.
                return Float.parseFloat(r);
            }
        } catch (Throwable ignored) {

        }
        return defaultValue;
    }

    public static int getInt(String prefsName, String key, int defaultValue) {
        if (!isReady()) {
            return defaultValue;
        }
        try {
            ContentResolver resolver = getResolver();
            if (resolver == null) {
                return defaultValue;
            }
            Uri uri = Uri.parse(baseUri() + XorStringDecoder.decode("", "") + XorStringDecoder.decode("", "") + key + encodeKey(prefsName));
            String r = resolver.getType(uri);
            if (r != null && !r.equals(XorStringDecoder.decode("", ""))) {
                // A reply such as "12.5" or a number beyond the int range throws
                // NumberFormatException, so defaultValue is returned.
                return Integer.parseInt(r);
            }
        } catch (Throwable ignored) {

        }
        return defaultValue;
    }

    public static long getLong(String prefsName, String key, long defaultValue) {
        if (!isReady()) {
            return defaultValue;
        }
        try {
            ContentResolver resolver = getResolver();
            if (resolver == null) {
                return defaultValue;
            }
            Uri uri = Uri.parse(baseUri() + XorStringDecoder.decode("", "") + XorStringDecoder.decode("", "") + key + encodeKey(prefsName));
            String r = resolver.getType(uri);
            if (r != null && !r.equals(XorStringDecoder.decode("", ""))) {
                // A reply beyond the long range or with a decimal part throws, and defaultValue is
                // returned instead.
                return Long.parseLong(r);
            }
        } catch (Throwable ignored) {

        }
        return defaultValue;
    }

    public static String getString(String prefsName, String key, String defaultValue) {
        if (!isReady()) {
            return defaultValue;
        }
        try {
            ContentResolver resolver = getResolver();
            if (resolver == null) {
                return defaultValue;
            }
            Uri uri = Uri.parse(baseUri() + XorStringDecoder.decode("", "") + XorStringDecoder.decode("", "") + key + encodeKey(prefsName));
            String r = resolver.getType(uri);
            if (r != null && !r.equals(XorStringDecoder.decode("", ""))) {
                // The reply is returned exactly as received, with no parsing.
                return r;
            }
        } catch (Throwable ignored) {

        }
        return defaultValue;
    }

    /**
     * The write methods are serialized on the class lock. defaultValue is the value that gets
     * stored, put under a single decoded column name, and the update result is ignored.
     */
    public static synchronized void putBoolean(String prefsName, String key, Boolean defaultValue) {
        if (!isReady())
            return;
        try {
            ContentResolver resolver = getResolver();
            if (resolver == null) {
                return;
            }
            Uri uri = Uri.parse(baseUri() + XorStringDecoder.decode("", "") + XorStringDecoder.decode("", "") + key + encodeKey(prefsName));
            ContentValues values = new ContentValues();
            values.put(XorStringDecoder.decode("", ""), defaultValue);
            resolver.update(uri, values, null, null);
        } catch (Throwable ignored) {

        }
    }

    public static synchronized void putFloat(String prefsName, String key, Float defaultValue) {
        if (!isReady()) {
            return;
        }
        try {
            ContentResolver resolver = getResolver();
            if (resolver == null) {
                return;
            }
            Uri uri = Uri.parse(baseUri() + XorStringDecoder.decode("", "") + XorStringDecoder.decode("", "") + key + encodeKey(prefsName));
            ContentValues values = new ContentValues();
            values.put(XorStringDecoder.decode("", ""), defaultValue);
            resolver.update(uri, values, null, null);
        } catch (Throwable ignored) {

        }
    }

    public static synchronized void putInt(String prefsName, String key, Integer defaultValue) {
        if (!isReady()) {
            return;
        }
        try {
            ContentResolver resolver = getResolver();
            if (resolver == null) {
                return;
            }
            Uri uri = Uri.parse(baseUri() + XorStringDecoder.decode("", "") + XorStringDecoder.decode("", "") + key + encodeKey(prefsName));
            ContentValues values = new ContentValues();
            values.put(XorStringDecoder.decode("", ""), defaultValue);
            resolver.update(uri, values, null, null);
        } catch (Throwable ignored) {

        }
    }

    public static synchronized void putLong(String prefsName, String key, Long defaultValue) {
        if (!isReady()) {
            return;
        }
        try {
            ContentResolver resolver = getResolver();
            if (resolver == null) {
                return;
            }
            Uri uri = Uri.parse(baseUri() + XorStringDecoder.decode("", "") + XorStringDecoder.decode("", "") + key + encodeKey(prefsName));
            ContentValues values = new ContentValues();
            values.put(XorStringDecoder.decode("", ""), defaultValue);
            resolver.update(uri, values, null, null);
        } catch (Throwable ignored) {

        }
    }

    public static synchronized void putString(String prefsName, String key, String value) {
        if (!isReady()) {
            return;
        }
        try {
            ContentResolver resolver = getResolver();
            if (resolver == null) {
                return;
            }
            Uri uri = Uri.parse(baseUri() + XorStringDecoder.decode("", "") + XorStringDecoder.decode("", "") + key + encodeKey(prefsName));
            ContentValues values = new ContentValues();
            values.put(XorStringDecoder.decode("", ""), value);
            resolver.update(uri, values, null, null);
        } catch (Throwable ignored) {

        }
    }

    /**
     * Dispatches on the runtime type to the matching typed writer. null and any type other than
     * Boolean, Float, Integer, Long or String fall through every branch and write nothing.
     */
    public static void put(String prefsName, String key, Object value) {
        if (value instanceof Boolean) {
            putBoolean(prefsName, key, (Boolean) value);
        } else if (value instanceof Float) {
            putFloat(prefsName, key, (Float) value);
        } else if (value instanceof Integer) {
            putInt(prefsName, key, (Integer) value);
        } else if (value instanceof Long) {
            putLong(prefsName, key, (Long) value);
        } else if (value instanceof String) {
            putString(prefsName, key, (String) value);
        }
    }

    /**
     * Unlike the other calls, no prefs name goes into this URI; the key passes through encodeKey
     * instead, so an empty key leaves only the base and the decoded segment.
     */
    public static void remove(String key) {
        if (!isReady()) {
            return;
        }
        try {
            ContentResolver resolver = getResolver();
            if (resolver == null) {
                return;
            }
            Uri uri = Uri.parse(baseUri() + XorStringDecoder.decode("", "") + encodeKey(key));
            resolver.delete(uri, null, null);
        } catch (Throwable ignored) {

        }
    }
}
