package com.ss.android.downloadlib.event.cleanup;

import com.ss.android.downloadlib.a.cleanup.CleanupTask;
import com.ss.android.downloadlib.installer.thread.TaskExecutor;
import com.ss.android.socialbase.downloader.info.DownloadInfo;

/** A download that failed for want of space: old files are cleaned (CleanupTask) and the download marked to resume. */
public class DownloadCleanupManager {
    private static final DownloadCleanupManager sInstance = new DownloadCleanupManager();

    public static DownloadCleanupManager getInstance() {
        return sInstance;
    }

    public void cleanup(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return;
        }
        PendingTaskStore.getInstance().add(downloadInfo.getTaskKey());
        TaskExecutor.executeTask(new CleanupTask(), downloadInfo);
    }
}
