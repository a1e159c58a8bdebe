/*
 * Tags all start with "Analytics-"; for example, getTag("Core") gives "Analytics-Core".
 */
package com.xiaomi.analytics.internal.util;

import android.util.Log;

/**
 * Analytics logging: writes to logcat only while debugging is on.
 */
public class Log2 {
    private static final String TAG_PREFIX = "Analytics-";
    /**
     * Set through Analytics.setDebugOn. Every method except error checks it before writing.
     */
    public static boolean debugEnabled = false;

    public static String getTag(String name) {
        return TAG_PREFIX + name;
    }

    public static void i(String tag, String msg) {
        if (debugEnabled) {
            Log.i(getTag(tag), msg);
        }
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void d(String tag, String msg, Throwable t) {
        if (debugEnabled) {
            Log.d(getTag(tag), msg, t);
        }
    }

    public static void debug(String msg) {
        if (debugEnabled) {
            Log.d(getTag(""), msg);
        }
    }

    /**
     * Errors are written even while debugging is off.
     */
    public static void error(String tag, String msg, Throwable t) {
        Log.e(getTag(tag), msg, t);
    }
}
