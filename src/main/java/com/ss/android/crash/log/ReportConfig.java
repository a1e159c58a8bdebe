package com.ss.android.crash.log;

import android.content.Context;

import org.json.JSONObject;

/**
 * The ANR reporter's entry: it sets up the reporter (the activity tracker and the sender) and starts the watch on the
 * main thread.
 */
public class ReportConfig {
    public static void init(Context context, ReportCallback callback) {
        if (context == null) {
            return;
        }
        CrashReporter.init(context, callback);
        new CrashLogReporter(context).start();
    }

    /** Told what became of each report handed to the sender. */
    public interface ReportCallback {
        void onReportSent(JSONObject report, boolean delivered);
    }
}
