/*
 * Sends debug messages to Logcat only while the static level is 3 or lower; the default of 4 keeps
 * output off until setLogLevel lowers it. Tags pass through formatMessage, which puts a fixed
 * decoded prefix before a non-empty tag and returns a fixed default tag for an empty or null one.
 */
package com.ss.android.socialbase.downloader.logging;

import android.text.TextUtils;
import android.util.Log;

import com.Nordelix.ArrowHeroMustDie.StringDecoder;

public class Logger {
    private static int logLevel = 4;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void logMessage(String s) {
        logIfEnabled(StringDecoder.decode("IAoRCB4WVTpQQigKAQEXCw==", "deffry4^50"), s);
    }

    /**
     * Discards both arguments, so nothing is logged.
     */
    public static void logTagged(String tag, String msg) {
    }

    // 3 corresponds to the debug level
    public static boolean isLoggable() {
        return logLevel <= 3;
    }

    public static String formatMessage(String str) {
        if (!TextUtils.isEmpty(str)) {
            return StringDecoder.decode("IAoRCB4WVTpQQkk=", "deffry4^50") + str;
        }
        return StringDecoder.decode("IAoRCB4WVTpQQigKAQEXCw==", "deffry4^50");
    }

    // An error with its stack trace, under the same level rule as logIfEnabled.
    public static void logError(String tag, String msg, Throwable t) {
        logIfEnabled(tag, t != null ? msg + '\n' + Log.getStackTraceString(t) : msg);
    }

    public static void logIfEnabled(String tag, String str) {
        // A null message is dropped before the level is checked.
        if (str == null) {
            return;
        }
        if (logLevel <= 3) {
            Log.d(formatMessage(tag), str);
        }
    }
}
