package com.bd.sdk.opensdk.core.stats;

import android.content.Context;

import com.bd.sdk.opensdk.util.SdkLogger;

/**
 * Timing stats of the SDK's own steps (logged).
 */
public class CoreStats {

    public static void record(Context context, String eventType, long durationMs) {
        SdkLogger.logTrace("CoreStats", eventType + " " + durationMs + "ms");
    }
}
