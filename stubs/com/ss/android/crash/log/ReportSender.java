/*
 * Stand-in for the ANR reporter's upload to its report server, which is not here: every report fails to go out, is kept
 * and tried again on the next send(), and the callback hears that it was not delivered.
 */
package com.ss.android.crash.log;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ReportSender {
    private final ReportConfig.ReportCallback callback;
    private final List<JSONObject> pending = new ArrayList<>();

    public ReportSender(Context context, ReportConfig.ReportCallback callback) {
        this.callback = callback;
    }

    public synchronized void send() {
        for (JSONObject report : new ArrayList<>(pending)) {
            fail(report);
        }
    }

    public synchronized void send(JSONObject report) {
        if (report == null) {
            return;
        }
        pending.add(report);
        fail(report);
    }

    private void fail(JSONObject report) {
        if (callback != null) {
            callback.onReportSent(report, false);
        }
    }
}
