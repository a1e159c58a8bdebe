/*
 * Binds events to one configuration key and hands them, packed as JSON text, to Analytics.
 */
package com.xiaomi.analytics;

/**
 * Tracks actions under one configuration key.
 */
public class Tracker {
    private final Analytics mAnalytics;
    private final String mConfigKey;

    Tracker(Analytics analytics, String configKey) {
        mAnalytics = analytics;
        mConfigKey = configKey;
    }

    public void track(String eventName, Action action) {
        track(eventName, action, LogEvent.IdType.TYPE_DEFAULT);
    }

    public void track(String eventName, Action action, LogEvent.IdType idType) {
        // A null action is dropped without any report.
        if (action == null) {
            return;
        }
        // Packing happens now, so the event's time is the moment of this call; a null idType
        // becomes TYPE_DEFAULT.
        mAnalytics.trackEvent(new LogEvent(mConfigKey, eventName, action, idType).pack());
    }
}
