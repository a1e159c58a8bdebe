/*
 * Holds a single instance whose first initialization wires the shared foreground monitor's
 * context, then builds the usage reporter and starts the crash reporter.
 */
package com.xiaomi.game.plugin.stat;

import com.xiaomi.game.plugin.stat.device.CrashReporter;
import com.xiaomi.game.plugin.stat.report.StatReporter;
import com.xiaomi.game.plugin.stat.report.usage.ForegroundAppMonitor;

/**
 * Starts the game statistics once: usage reports (StatReporter) and device/crash reports (CrashReporter).
 */
public class MiGamePluginStat {
    private static final MiGamePluginStat sInstance = new MiGamePluginStat();
    private StatReporter statReporter;

    public static MiGamePluginStat getsInstance() {
        return sInstance;
    }

    public synchronized void initWithChannelAndPkgNameList(MiGamePluginStatConfig config) {
        // Later calls return at once, so the first configuration wins.
        if (statReporter != null) {
            return;
        }
        // The monitor gets its context before StatReporter is built, so code run from its
        // constructor can already query it.
        ForegroundAppMonitor.getInstance().setContext(config.getContext());
        statReporter = new StatReporter(config);
        CrashReporter.getInstance().init(config);
    }
}
