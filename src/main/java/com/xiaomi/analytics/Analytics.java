/*
 * A single process-wide instance, built from the application context, registers the action
 * receivers and listens to SdkCoreManager. Trackers, one per configuration key, pack each event to
 * JSON text and call trackEvent. That call either passes the text to the current core or queues
 * it. When a core is ready, onSdkCorePrepared hands the queued texts to it in one batch.
 */
package com.xiaomi.analytics;

import android.content.Context;

import com.xiaomi.analytics.internal.ActionReceiverManager;
import com.xiaomi.analytics.internal.SdkCoreManager;
import com.xiaomi.analytics.internal.module.AnalyticsModule;
import com.xiaomi.analytics.internal.util.ContextUtil;
import com.xiaomi.analytics.internal.util.Log2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's entry to analytics: trackers hand their events to the core that SdkCoreManager loads; events tracked
 * before a core is ready wait and are handed on when it is.
 */
public class Analytics implements SdkCoreManager.SdkCorePreparedListener {
    private static volatile Analytics sInstance;
    private static volatile boolean sUpdateEnable = true;

    private final SdkCoreManager mManager;
    /**
     * Cached trackers by configuration key, so repeated getTracker calls with one key return the
     * same Tracker.
     */
    private final Map<String, Tracker> mTrackers = new HashMap<>();
    /**
     * Event texts tracked while no core was loaded, kept in arrival order until onSdkCorePrepared
     * drains them.
     */
    private final List<String> mPendingEvents = new ArrayList<>();

    private Analytics(Context context) {
        Context appContext = ContextUtil.getAppContext(context);
        ActionReceiverManager.getInstance(appContext).registerReceivers();
        mManager = SdkCoreManager.getInstance(appContext);
        mManager.setListener(this);
    }

    public static synchronized Analytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Analytics(context);
        }
        return sInstance;
    }

    public static boolean isUpdateEnable() {
        return sUpdateEnable;
    }

    /**
     * Sets the shared logging switch and passes it to the core already loaded, if there is one.
     */
    public void setDebugOn(boolean debugOn) {
        Log2.debugEnabled = debugOn;
        AnalyticsModule core = mManager.getCurrentCore();
        if (core != null) {
            core.setDebugOn(debugOn);
        }
    }

    public synchronized Tracker getTracker(String configKey) {
        Tracker tracker = mTrackers.get(configKey);
        if (tracker == null) {
            tracker = new Tracker(this, configKey);
            mTrackers.put(configKey, tracker);
        }
        return tracker;
    }

    void trackEvent(String event) {
        AnalyticsModule core;
        // The core check and the queuing share this monitor with the drain in onSdkCorePrepared,
        // so no event is added while the queue is copied and cleared. The core call itself runs
        // outside the lock.
        synchronized (this) {
            core = mManager.getCurrentCore();
            if (core == null) {
                mPendingEvents.add(event);
            }
        }
        if (core != null) {
            core.trackEvent(event);
        }
        mManager.scheduleCleanupIfReady();
    }

    @Override
    public void onSdkCorePrepared(AnalyticsModule core) {
        String[] events;
        synchronized (this) {
            // The queue is copied and cleared under the lock, then sent outside it in a single
            // trackEvents call. With nothing queued, the core is not called.
            events = mPendingEvents.toArray(new String[0]);
            mPendingEvents.clear();
        }
        if (events.length > 0) {
            core.trackEvents(events);
        }
    }
}
