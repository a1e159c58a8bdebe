package com.xiaomi.analytics.internal.util;

/**
 * Timings of the analytics core: update and cleanup intervals, retries.
 */
public class ConfigValues {
    public static final int SECOND_MILLIS = 1000;
    public static final int MAX_RETRY = 3;
    public static final long UPDATE_INTERVAL = 24L * 60 * 60 * SECOND_MILLIS;
    public static final long CLEANUP_INTERVAL = 60L * 60 * SECOND_MILLIS;

    /** Whether at least windowMillis have passed since the time given. */
    public static boolean isElapsed(long since, int windowMillis) {
        return System.currentTimeMillis() - since >= windowMillis;
    }
}
