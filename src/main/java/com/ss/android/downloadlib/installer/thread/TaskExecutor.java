package com.ss.android.downloadlib.installer.thread;

import android.os.AsyncTask;

/** Runs an AsyncTask on the shared pool. */
public class TaskExecutor {
    @SafeVarargs
    public static <P> void executeTask(AsyncTask<P, ?, ?> task, P... params) {
        if (task != null) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        }
    }
}
