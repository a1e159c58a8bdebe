/*
 * Keeps one DownloadTaskRunner per download id in a SparseArray, guarded by locking on that array.
 * handleTask marks a new task prepared, registers its runner and hands it to the shared executor.
 * When the run ends, the entry is removed only if it still maps to that runner. pause and cancel
 * look the runner up by id and do nothing for an unknown id.
 */
package com.ss.android.socialbase.downloader.task;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.android.opensdk.download.ipc.aidl.AppContextHolder;
import com.android.opensdk.download.ipc.core.TaskListener;
import com.ss.android.socialbase.downloader.info.DownloadInfo;
import com.ss.android.socialbase.downloader.model.TaskConfig;

/**
 * The engine's TaskListener: runs each handed task in a DownloadTaskRunner on the shared executor,
 * with its listener called on the main thread, and pauses or cancels it by id.
 */
public class DownloadTaskPool implements TaskListener {
    private final SparseArray<DownloadTaskRunner> runners = new SparseArray<>();
    /**
     * A Handler on the main looper, given to each runner.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public boolean isDownloading(int downloadId) {
        synchronized (this.runners) {
            DownloadTaskRunner runner = this.runners.get(downloadId);
            // A runner that is registered but no longer running counts as not downloading, so a
            // later handleTask may replace it.
            return runner != null && runner.isRunning();
        }
    }

    // A task handed on is prepared (status 1) and run, unless it runs already.
    @Override
    public void handleTask(TaskConfig task) {
        DownloadInfo info = task != null ? task.getDownloadInfo() : null;
        if (info == null) {
            return;
        }
        final int downloadId = info.getDownloadId();
        final DownloadTaskRunner runner;
        synchronized (this.runners) {
            // isDownloading takes the same monitor again, which Java allows. The check and the
            // insert therefore form one atomic step, and two calls for the same id cannot both
            // start a runner.
            if (isDownloading(downloadId)) {
                return;
            }
            // Status 1 (prepared) is set while the lock is held, before the runner exists.
            info.setStatusCode(1);
            runner = new DownloadTaskRunner(task, this.mainHandler);
            this.runners.put(downloadId, runner);
        }
        AppContextHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    runner.run();
                } finally {
                    synchronized (runners) {
                        // This identity check stops a finished run from removing a newer runner
                        // that a later handleTask stored under the same id.
                        if (runners.get(downloadId) == runner) {
                            runners.remove(downloadId);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void pause(int downloadId) {
        DownloadTaskRunner runner = get(downloadId);
        if (runner != null) {
            runner.pause();
        }
    }

    @Override
    public void cancel(int downloadId) {
        DownloadTaskRunner runner = get(downloadId);
        if (runner != null) {
            runner.cancel();
        }
    }

    private DownloadTaskRunner get(int downloadId) {
        synchronized (this.runners) {
            return this.runners.get(downloadId);
        }
    }
}
