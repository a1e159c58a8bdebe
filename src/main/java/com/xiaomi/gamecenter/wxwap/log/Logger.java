/*
 * Provides static logging entry points whose bodies are all empty, so every call, including those
 * from the payment classes, does nothing and produces no output whatever the flag values are.
 */
package com.xiaomi.gamecenter.wxwap.log;

import com.Nordelix.ArrowHeroMustDie.u7a3;

public class Logger {

    /**
     * Each flag is a compile-time false, and no method reads the flags or the LEVEL constants, so
     * changing a flag alone has no effect unless a method body is written to check it.
     */
    public static final boolean VERBOSE_ENABLED = false;
    public static final boolean DEBUG_ENABLED = false;
    public static final boolean INFO_ENABLED = false;
    public static final boolean WARN_ENABLED = false;
    public static final boolean ERROR_ENABLED = false;
    public static final boolean STACK_TRACE_ENABLED = false;
    /**
     * Levels rise in severity from 1 (verbose) to 5 (error), and LEVEL_MIN equals the verbose
     * level, 1.
     */
    private static final int LEVEL_VERBOSE = 1;
    private static final int LEVEL_DEBUG = 2;
    private static final int LEVEL_INFO = 3;
    private static final int LEVEL_WARN = 4;
    private static final int LEVEL_ERROR = 5;
    private static final int LEVEL_MIN = LEVEL_VERBOSE;

    public static void logVerbose(String tag, String msg) {
    }

    public static void logVerboseWithThrowable(String tag, String msg, Throwable t) {
    }

    public static void logThrowable(Throwable t) {
    }

    public static void logDebug(String tag, String msg) {
    }

    public static void logDebugWithThrowable(String tag, String msg, Throwable t) {
    }

    public static void logInfo(String tag, String msg) {
    }

    public static void logInfoWithThrowable(String tag, String msg, Throwable t) {
    }

    public static void logWarn(String tag, String msg) {
    }

    public static void logWarnWithThrowable(String tag, String msg, Throwable t) {
    }

    public static void logError(String tag, String msg) {
    }

    /**
     * Supplies a fixed tag and forwards to logError, whose body is empty, so the message is
     * discarded.
     */
    public static void logErrorMessage(String msg) {
        Logger.logError(u7a3.֏("", ""), msg);
    }

    public static void logErrorWithThrowable(String tag, String msg, Throwable t) {
    }

}
