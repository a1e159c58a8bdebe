/*
 * Works only after MiGamePluginStat has set the context; before that, getTopPackageName returns
 * null.
 */
package com.xiaomi.game.plugin.stat.report.usage;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;

/**
 * The package last moved to the foreground, from the usage statistics of the last minute
 * (needs PACKAGE_USAGE_STATS granted); null when there is none.
 */
public class ForegroundAppMonitor {
    private static final ForegroundAppMonitor sInstance = new ForegroundAppMonitor();
    /**
     * The look-back window of 60,000 ms, or one minute, before now.
     */
    private static final long WINDOW_MILLIS = 60 * 1000;
    private volatile Context context;

    public static ForegroundAppMonitor getInstance() {
        return sInstance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getTopPackageName() {
        Context c = context;
        if (c == null) {
            return null;
        }
        try {
            UsageStatsManager usm = (UsageStatsManager) c.getSystemService(Context.USAGE_STATS_SERVICE);
            long now = System.currentTimeMillis();
            UsageEvents events = usm.queryEvents(now - WINDOW_MILLIS, now);
            String top = null;
            UsageEvents.Event event = new UsageEvents.Event();
            // Every event in the window is scanned, and each foreground move overwrites top, so
            // the latest one wins. Example: A at 50 s ago and B at 10 s ago give B.
            while (events != null && events.hasNextEvent()) {
                events.getNextEvent(event);
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    top = event.getPackageName();
                }
            }
            return top;
        } catch (Exception e) {
            // A missing service or any query failure also yields null.
            return null;
        }
    }
}
