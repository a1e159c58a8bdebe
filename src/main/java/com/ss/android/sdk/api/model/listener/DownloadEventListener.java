package com.ss.android.sdk.api.model.listener;

import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.info.DownloadInfo;

/**
 * Hears what happens to the downloads of DownloadListenerRegistry: failures and finished files
 * (DownloadStatusListener), finished, installed and reported downloads (DownloadStatusHandler).
 */
public interface DownloadEventListener {
    void onDownloadEvent(DownloadInfo downloadInfo, DownloadException exception, String json);

    void onDownloadMessage(DownloadInfo downloadInfo, String json);

    void onDownloadFinished(DownloadInfo downloadInfo, String packageName);

    void onInstalled(DownloadInfo downloadInfo, String packageName);

    void onStatusReported(DownloadInfo downloadInfo);
}
