package com.xiaomi.analytics.internal.module;

import android.content.Context;

import com.xiaomi.analytics.internal.Version;

/**
 * Stand-in for the MIUI system analytics core (a service of the phone's system app, absent here): it reports
 * version 0.0.0, so SdkCoreManager never picks it, and takes no events.
 */
public class LocalSdkCore implements AnalyticsModule {

    public LocalSdkCore(Context context) {
    }

    public boolean isStale() {
        return false;
    }

    public void reload() {
    }

    @Override
    public Version getVersion() {
        Version version = new Version("");
        version.major = 0;
        return version;
    }

    @Override
    public void ensureLoaded() {
    }

    @Override
    public void setDebugOn(boolean debugOn) {
    }

    @Override
    public void trackEvent(String event) {
    }

    @Override
    public void trackEvents(String[] events) {
    }

    @Override
    public void setDefaultPolicy(String type, String policy) {
    }

    @Override
    public boolean queryBoolean(String key) {
        return false;
    }

    @Override
    public String queryString(String key) {
        return "";
    }

    @Override
    public void deleteAllEvents(String type) {
    }
}
