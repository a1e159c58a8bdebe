/*
 * Wraps android Log. Every print-based method reads the SDK's log switch on each call, and the
 * many method names map onto four priorities: VERBOSE, DEBUG, INFO and WARN. A null or empty tag
 * falls back to OpenSdk, and messages pass through String.valueOf, so a null message prints as
 * "null".
 */
package com.bd.sdk.opensdk.util;

import android.util.Log;

import com.bd.sdk.opensdk.core.SdkConfig;

/**
 * The SDK's log: messages go to logcat while the SDK's log switch is on; failures always do.
 */
public class SdkLogger {

    private static final String TAG = "OpenSdk";

    public static boolean isEnabled() {
        try {
            // Any exception while reading the switch turns logging off instead of reaching the
            // caller.
            return SdkConfig.getInstance().isLogEnabled();
        } catch (Throwable t) {
            return false;
        }
    }

    public static boolean isDebugLevel() {
        // There is no separate level; this returns the same value as the log switch.
        return isEnabled();
    }

    private static String tagOf(String tag) {
        return tag == null || tag.length() == 0 ? TAG : tag;
    }

    private static void print(int priority, String tag, Object msg) {
        if (isEnabled()) {
            Log.println(priority, tagOf(tag), String.valueOf(msg));
        }
    }

    public static void logTrace(String tag, Object msg) {
        print(Log.VERBOSE, tag, msg);
    }

    public static void logNotice(String tag, Object msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void logStatus(String tag, Object msg) {
        print(Log.INFO, tag, msg);
    }

    public static void logMessage(String tag, Object msg) {
        // Same priority as logStatus.
        print(Log.INFO, tag, msg);
    }

    public static void logWarning(String tag, Object msg) {
        print(Log.WARN, tag, msg);
    }

    public static void d(String tag, Object msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tagOf(tag), String.valueOf(msg), t);
    }

    public static void logInfo(Object msg) {
        // These use the fixed TAG instead of taking a tag argument.
        print(Log.INFO, TAG, msg);
    }

    public static void logDebug(Object msg) {
        print(Log.DEBUG, TAG, msg);
    }

    public static void logFailure(String tag, String msg, Throwable t) {
        Log.e(tagOf(tag), String.valueOf(msg), t);
    }

    public static void logError(String tag, String msg, Throwable t) {
        Log.e(tagOf(tag), String.valueOf(msg), t);
    }
}
