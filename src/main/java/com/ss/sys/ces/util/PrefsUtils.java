/*
 * Writes single values into the app-private preferences file named by PREFS_NAME. Each edit is
 * applied asynchronously, without waiting for the disk write.
 */
package com.ss.sys.ces.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The device-info part's stored values. */
public class PrefsUtils {
    private static final String PREFS_NAME = "ces";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void putLong(Context context, String key, Long value) {
        // A null context or a null value is skipped without writing. putString, by contrast,
        // passes a null value on, and SharedPreferences treats that as removing the key.
        if (context != null && value != null) {
            prefs(context).edit().putLong(key, value).apply();
        }
    }

    public static void putString(Context context, String key, String value) {
        if (context != null) {
            prefs(context).edit().putString(key, value).apply();
        }
    }
}
