package com.android.opensdk.download.install.listener;

import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.info.DownloadInfo;

/**
 * Told of every status change of a download.
 */
public interface StatusListener {
    void onDownloadStatusChanged(DownloadInfo downloadInfo, DownloadException exception, int status);
}
