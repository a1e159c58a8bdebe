/*
 * Static logging entry points that take a tag, a message and an optional Throwable and return
 * without producing output. The two single-argument overloads forward to two-argument ones with a
 * tag from StringHelper.decode, so they print nothing either, though callers still build the
 * message argument before the call.
 */
package com.xiaomi.gamecenter.alipay.log;

import com.Nordelix.ArrowHeroMustDie.StringHelper;

// Logging is disabled in this build: every output method is a no-op.
public class Log2 {
    /**
     * Compile-time constants fixed at false, so any caller code guarded by one of these flags is
     * skipped.
     */
    public static final boolean INFO_ENABLED = false;
    public static final boolean WARN_ENABLED = false;
    public static final boolean DEBUG_ENABLED = false;
    public static final boolean VERBOSE_ENABLED = false;
    public static final boolean ERROR_ENABLED = false;
    public static final boolean WTF_ENABLED = false;
    /**
     * Levels rise with severity from 1 to 5; LOG_LEVEL equals LEVEL_VERBOSE.
     */
    private static final int LEVEL_VERBOSE = 1;
    private static final int LEVEL_DEBUG = 2;
    private static final int LEVEL_INFO = 3;
    private static final int LEVEL_WARN = 4;
    private static final int LEVEL_ERROR = 5;
    private static final int LOG_LEVEL = 1;

    public static void info(String str, String str2) {
    }

    public static void info(Throwable th) {
    }

    public static void info(String str, String str2, Throwable th) {
    }

    public static void info(String str) {
        info(StringHelper.decode(""), str);
    }

    public static void warn(String str, String str2, Throwable th) {
    }

    /**
     * Forwards to error(String, String), whose body is empty, so nothing is output here either.
     */
    public static void warn(String str) {
        error(StringHelper.decode(""), str);
    }

    public static void warn(String str, String str2) {
    }

    public static void debug(String str, String str2) {
    }

    public static void debug(String str, String str2, Throwable th) {
    }

    public static void verbose(String str, String str2) {
    }

    public static void verbose(String str, String str2, Throwable th) {
    }

    public static void error(String str, String str2) {
    }

    public static void error(String str, String str2, Throwable th) {
    }
}
