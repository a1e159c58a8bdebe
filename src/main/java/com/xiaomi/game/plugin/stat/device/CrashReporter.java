/*
 * Collects uncaught exceptions and a once-per-date device report, and sends both to a server
 * through ReportHttpClient. A single instance comes from getInstance, and init must run first
 * because it sets the config, session id and store that the other methods read. init queues work
 * on one background thread: a device id lookup, the device report from flushPendingReports, and a
 * retry of report strings cached through DeviceIdentifier. It then installs a default
 * uncaught-exception handler. That handler calls reportCrash, which builds a sorted key/value
 * payload, caches it and passes it to sendReport on the crashing thread; sendReport posts only
 * when StatHelper.readRemoteFlag is false and DeviceIdentifier.isIntervalElapsed holds.
 */
package com.xiaomi.game.plugin.stat.device;

import android.os.Build;
import android.os.Looper;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;

import com.Nordelix.ArrowHeroMustDie.StringDecoder;
import com.xiaomi.game.plugin.stat.MiGamePluginStatConfig;
import com.xiaomi.game.plugin.stat.util.StatHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CrashReporter {
    /**
     * Set by init; the other methods read it without a null check, so they depend on init having
     * run.
     */
    MiGamePluginStatConfig config;
    /**
     * A single thread runs queued tasks one at a time in submission order: device id lookup,
     * device report, then the retry of cached reports.
     */
    private ExecutorService executor;
    /**
     * Returns false only when the remote flag is set. It returns true both when today's report was
     * already sent and when an upload was just queued, so true does not mean delivered.
     */
    private boolean flushPendingReports() {
        if (StatHelper.readRemoteFlag(this.config.getContext())) {
            return false;
        }
        // The device report already went out for the current date
        if (DeviceIdentifier.isSameDate(this.config.getContext())) {
            StatHelper.logIfEnabled(StringDecoder.decode("", ""));
            return true;
        }
        // The upload runs off the calling thread; any failure is logged and swallowed, so init is
        // never interrupted by it.
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // TreeMap keeps the keys sorted, so the query string has the same key order no
                    // matter the order of the put calls.
                    Map<String, String> map = new TreeMap<>();
                    map.put(StringDecoder.decode("", ""), CrashReporter.this.config.getAppId());
                    map.put(StringDecoder.decode("", ""), CrashReporter.this.config.getAppVersion());
                    map.put(StringDecoder.decode("", ""), DeviceIdentifier.getDeviceId(CrashReporter.this.config.getContext()));
                    map.put(StringDecoder.decode("", ""), CrashReporter.this.config.getUserId());
                    map.put(StringDecoder.decode("", ""), CrashReporter.this.config.getChannel());
                    map.put(StringDecoder.decode("", ""), DeviceIdentifier.buildReportPayload());
                    String queryString = StatHelper.toQueryString(map);
                    boolean postResult = ReportHttpClient.postCrashAndCheck(CrashReporter.this.config.getContext(), queryString);
                    if (postResult) {
                        // The date is saved only after the server confirms success, so a failed
                        // post is attempted again on the next init.
                        DeviceIdentifier.saveCurrentDate(CrashReporter.this.config.getContext());
                    }
                    StatHelper.logIfEnabled(new StringBuilder(StringDecoder.decode("", "")).append(postResult).toString());
                } catch (Throwable t) {
                    StatHelper.logIfEnabled(new StringBuilder(StringDecoder.decode("", "")).append(t.getMessage()).toString());
                    if (StatHelper.isEnabled()) {
                        t.printStackTrace();
                    }
                }
            }
        });
        return true;
    }

    /**
     * Creates the instance lazily; the second null check inside the lock keeps two racing callers
     * from each building one.
     */
    public static CrashReporter getInstance() {
        if (instance == null) {
            synchronized (CrashReporter.class) {
                if (instance == null) {
                    instance = new CrashReporter();
                }
            }
        }
        return instance;
    }
    private static CrashReporter instance = null;
    private ReportStore store;
    /**
     * Milliseconds at init time, sent with every crash report from this run.
     */
    private String sessionId;

    private CrashReporter() {
        this.executor = Executors.newSingleThreadExecutor();
    }
    public void init(MiGamePluginStatConfig miGamePluginStatConfig) {
        this.sessionId = String.valueOf(System.currentTimeMillis());
        this.config = miGamePluginStatConfig;
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The result is discarded, and errors are ignored so a failure here does not
                    // stop the tasks queued after it.
                    DeviceIdentifier.getDeviceId(CrashReporter.this.config.getContext());
                } catch (Exception e) {
                }
            }
        });
        this.store = new ReportStore(this.config.getContext(), this.config.getCacheDir());
        flushPendingReports();
        // Read on the calling thread before the retry task is queued, so the task works on the
        // value as it was at init.
        String storedValue = DeviceIdentifier.getValidCachedId(this.config.getContext());
        // Retry the reports that were stored but not yet delivered
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<String> asList = null;
                    if (storedValue != null) {
                        asList = new ArrayList<>(Arrays.asList(storedValue.split(StringDecoder.decode("", ""))));
                    }
                    if (asList != null) {
                        // Reversed so the most recently stored entry is sent first. The loop stops
                        // at the first entry sendReport rejects and keeps the rest. Example:
                        // stored [a, b, c] becomes c, b, a; if c is sent and b fails, [b, a] is
                        // joined and stored again, or null is stored when every entry went out.
                        // This write also replaces the null that sendReport stores after each
                        // success.
                        Collections.reverse(asList);
                        Iterator<String> it = asList.iterator();
                        while (it.hasNext() && CrashReporter.this.sendReport(it.next())) {
                            it.remove();
                        }
                        if (asList.size() == 0) {
                            asList = null;
                        }
                        DeviceIdentifier.storeValue(CrashReporter.this.config.getContext(), asList != null ? StatHelper.join(StringDecoder.decode("", ""), asList) : null);
                    }
                } catch (Throwable t) {
                    if (StatHelper.isEnabled()) {
                        t.printStackTrace();
                    }
                }
            }
        });
        // An uncaught exception is reported, then handed on to the handler that was there before
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable th) {
                // Runs synchronously on the crashing thread, so the report is attempted before the
                // previous handler runs.
                reportCrash(th);
                if (previous != null) {
                    previous.uncaughtException(thread, th);
                }
            }
        });
    }

    /**
     * Returns false when the remote flag is set, the interval has not elapsed, or the post fails
     * or throws. An empty string counts as delivered without any post.
     */
    boolean sendReport(String str) {
        if (StatHelper.readRemoteFlag(this.config.getContext())) {
            return false;
        }
        if (!DeviceIdentifier.isIntervalElapsed(this.config.getContext())) {
            StatHelper.logIfEnabled(StringDecoder.decode("", ""));
            return false;
        }
        boolean delivered = true;
        try {
            if (!TextUtils.isEmpty(str)) {
                StatHelper.logIfEnabled(new StringBuilder(StringDecoder.decode("", "")).append(str).toString());
                if (ReportHttpClient.postRecordsAndCheck(this.config.getContext(), str)) {
                    StatHelper.logIfEnabled(StringDecoder.decode("", ""));
                    // A successful post clears the cached report so it is not sent again.
                    DeviceIdentifier.storeValue(this.config.getContext(), null);
                } else {
                    StatHelper.logIfEnabled(StringDecoder.decode("", ""));
                    delivered = false;
                }
                // Saved after every post that returned, successful or not, which restarts the
                // interval; a post that throws skips this.
                DeviceIdentifier.saveCurrentTimestamp(this.config.getContext());
            } else {
                StatHelper.logIfEnabled(StringDecoder.decode("", ""));
            }
        } catch (Throwable t) {
            delivered = false;
            if (StatHelper.isEnabled()) {
                t.printStackTrace();
            }
        }
        return delivered;
    }

    /**
     * Returns false only for a null throwable or an empty stack trace. Every other case returns
     * true, even when building or sending fails, because those errors are caught here.
     */
    boolean reportCrash(Throwable th) {
        if (th == null) {
            return false;
        }
        StatHelper.logIfEnabled(new StringBuilder(StringDecoder.decode("", "")).append(th).toString());
        String stackTraceString = Log.getStackTraceString(th);
        if (TextUtils.isEmpty(stackTraceString)) {
            StatHelper.logIfEnabled(StringDecoder.decode("", ""));
            return false;
        }
        try {
            // Network access is about to happen on the calling thread, so lift the thread policy on the main thread
            if (Looper.getMainLooper() == Looper.myLooper()) {
                StatHelper.logIfEnabled(StringDecoder.decode("", ""));
                // StrictMode exists from API level 9. An empty ThreadPolicy builder permits
                // everything, so the network call below is not blocked on the main thread.
                if (Build.VERSION.SDK_INT >= 9) {
                    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().build());
                }
            } else {
                StatHelper.logIfEnabled(StringDecoder.decode("", ""));
            }
            Map<String, String> map = new TreeMap<>();
            map.put(StringDecoder.decode("", ""), this.config.getAppId());
            map.put(StringDecoder.decode("", ""), this.config.getAppVersion());
            map.put(StringDecoder.decode("", ""), DeviceIdentifier.getDeviceId(this.config.getContext()));
            map.put(StringDecoder.decode("", ""), new StringBuilder(StringDecoder.decode("", "")).append(Build.VERSION.SDK_INT).toString());
            map.put(StringDecoder.decode("", ""), Build.MODEL);
            map.put(StringDecoder.decode("", ""), this.config.getChannel());
            map.put(StringDecoder.decode("", ""), this.config.getUserId());
            map.put(StringDecoder.decode("", ""), this.sessionId);
            map.put(StringDecoder.decode("", ""), String.valueOf(System.currentTimeMillis()));
            map.put(StringDecoder.decode("", ""), th.getClass().getName() + StringDecoder.decode("", "") + th.getMessage());
            // For an OutOfMemoryError a fixed string replaces the trace in this entry, while the
            // next entry still carries the full trace.
            map.put(StringDecoder.decode("", ""), th instanceof OutOfMemoryError ? StringDecoder.decode("", "") : stackTraceString);
            map.put(StringDecoder.decode("", ""), stackTraceString);
            String queryString = StatHelper.toQueryString(map);
            // Cached before sending; sendReport clears it only after a successful post, so a
            // failed report stays cached.
            DeviceIdentifier.storeValue(this.config.getContext(), queryString);
            sendReport(queryString);
        } catch (Throwable t) {
            StatHelper.logIfEnabled(new StringBuilder(StringDecoder.decode("", "")).append(t.getMessage()).toString());
            if (StatHelper.isEnabled()) {
                t.printStackTrace();
            }
        }
        return true;
    }
}
