/*
 * Logs ad-loading stats through one shared instance. Each public method tags the event with its
 * kind and hands it to record, which writes the kind and the event's text to the trace log.
 */
package com.bd.sdk.opensdk.stats;

import com.bd.sdk.opensdk.stats.model.StatsEventBuilder;
import com.bd.sdk.opensdk.util.SdkLogger;

/**
 * Logs the stats of ad loading (requests, successes, failures); their upload is the report server's.
 */
public class AdStatsManager {

    private static final AdStatsManager instance = new AdStatsManager();
    private static final String TAG = "AdStats";

    public static AdStatsManager getInstance() {
        return instance;
    }

    /**
     * Synchronized, so one record runs at a time; a null event is dropped.
     */
    private synchronized void record(String kind, StatsEventBuilder event) {
        if (event == null) {
            return;
        }
        SdkLogger.logTrace(TAG, kind + " " + event);
    }

    public void logRequest(StatsEventBuilder event) {
        record("request", event);
    }

    public void logSuccess(StatsEventBuilder event) {
        record("success", event);
    }

    public void logFailure(StatsEventBuilder event) {
        record("failure", event);
    }

    public void logImageFailure(StatsEventBuilder event) {
        record("image_failure", event);
    }

    public void logStages(StatsEventBuilder event) {
        record("stages", event);
    }
}
