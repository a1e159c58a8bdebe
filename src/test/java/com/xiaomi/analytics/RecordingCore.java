package com.xiaomi.analytics;

import com.xiaomi.analytics.internal.Version;
import com.xiaomi.analytics.internal.module.AnalyticsModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Test helper: an analytics core that keeps the events it is handed. {@link #drain} hands it the facade's waiting
 * events, the way a core that has just been loaded gets them.
 */
public class RecordingCore implements AnalyticsModule {
    public final List<String> events = Collections.synchronizedList(new ArrayList<>());
    public boolean debugOn;

    public static List<String> drain(Analytics analytics) {
        RecordingCore core = new RecordingCore();
        analytics.onSdkCorePrepared(core);
        return core.events;
    }

    @Override public Version getVersion() { return new Version(""); }
    @Override public void ensureLoaded() { }
    @Override public void setDebugOn(boolean on) { debugOn = on; }
    @Override public void trackEvent(String event) { events.add(event); }
    @Override public void trackEvents(String[] evs) { Collections.addAll(events, evs); }
    @Override public void setDefaultPolicy(String type, String policy) { }
    @Override public boolean queryBoolean(String key) { return false; }
    @Override public String queryString(String key) { return ""; }
    @Override public void deleteAllEvents(String type) { }
}
