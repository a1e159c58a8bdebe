package com.android.opensdk.download.ipc.core;

import com.ss.android.socialbase.downloader.model.TaskConfig;

/**
 * Knows which downloads are running, takes tasks handed on by the download service, and pauses or
 * cancels a running one.
 */
public interface TaskListener {
    boolean isDownloading(int downloadId);

    void handleTask(TaskConfig task);

    void pause(int downloadId);

    void cancel(int downloadId);
}
