package com.miui.zeus.crash;

import android.content.Context;
import android.widget.Toast;

/* in debug, shows the crash report on screen; posted to the main thread */
final class DebugReportTask implements Runnable {
    private final Context mContext;
    private final String mReport;

    DebugReportTask(Context context, String report) {
        mContext = context;
        mReport = report;
    }

    @Override
    public void run() {
        Toast.makeText(mContext, mReport, Toast.LENGTH_LONG).show();
    }
}
