package com.wali.gamecenter.report.model;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the game center report SDK's report base (host: its report server, absent here): send() drops the
 * report, as when the server cannot be reached.
 */
abstract class BaseReport {
    final Context context;
    String appid;

    BaseReport(Context context) {
        this.context = context;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void send() {
        Log.d("ReportStub", getClass().getSimpleName() + " dropped: no report server");
    }
}
