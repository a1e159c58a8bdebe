package com.xiaomi.analytics.internal.module;

import com.xiaomi.analytics.internal.Version;

/**
 * An analytics core: the system's, or one loaded from a dex file.
 */
public interface AnalyticsModule {

    Version getVersion();

    void ensureLoaded();

    void setDebugOn(boolean debugOn);

    void trackEvent(String event);

    void trackEvents(String[] events);

    void setDefaultPolicy(String type, String policy);

    boolean queryBoolean(String key);

    String queryString(String key);

    void deleteAllEvents(String type);
}
