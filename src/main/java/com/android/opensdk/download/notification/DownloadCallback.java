/*
 * Subclasses implement update to build a Notification from the stored state and post it through
 * showNotification. showNotification passes the id and the notification to the shared
 * DownloadManager instance. Before that, updateTask refreshes the status and byte counts from a
 * DownloadInfo.
 */
package com.android.opensdk.download.notification;

import android.app.Notification;

import com.android.opensdk.download.DownloadManager;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.info.DownloadInfo;

/**
 * A download's notification item: it keeps the download's last state and posts what update() builds from it.
 */
public abstract class DownloadCallback {
    private final int id;
    /**
     * Creation time in epoch milliseconds, fixed in the constructor, so it does not change across
     * later updates.
     */
    private final long when;
    private String title;
    /**
     * The status and both byte counts start at 0 and stay there until the first updateTask with a
     * non-null info.
     */
    private int status;
    private long downloadedBytes;
    private long totalBytes;

    public DownloadCallback(int id, String title) {
        this.id = id;
        this.title = title;
        this.when = System.currentTimeMillis();
    }

    public int getId() {
        return id;
    }

    public long getWhen() {
        return when;
    }

    public int getStatus() {
        return status;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public String getTitle() {
        return title;
    }

    public void showNotification(Notification notification) {
        DownloadManager.getInstance().showNotification(id, notification);
    }

    public abstract void update(DownloadException downloadException, boolean updateOnly);

    public void updateTask(DownloadInfo downloadInfo) {
        // A null info is ignored, which leaves the previous status and byte counts in place.
        if (downloadInfo == null) {
            return;
        }
        this.status = downloadInfo.getStatus();
        this.downloadedBytes = downloadInfo.getDownloadedBytes();
        this.totalBytes = downloadInfo.getTotalBytes();
    }
}
