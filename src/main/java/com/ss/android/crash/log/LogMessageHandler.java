package com.ss.android.crash.log;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Runs CrashLogReporter's reports on its own thread: the message's what and the file path it carries. */
public class LogMessageHandler extends Handler {
    private final CrashLogReporter reporter;

    public LogMessageHandler(CrashLogReporter reporter, Looper looper) {
        super(looper);
        this.reporter = reporter;
    }

    @Override
    public void handleMessage(Message msg) {
        if (reporter != null) {
            reporter.report(msg.what, (String) msg.obj);
        }
    }
}
