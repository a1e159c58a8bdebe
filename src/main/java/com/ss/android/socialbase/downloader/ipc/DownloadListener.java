/*
 * Callbacks for the life of one download, from prepare and start through progress, pause, cancel,
 * retry and resume to complete, success, failure and delete. Each call receives the task's
 * DownloadInfo, and the start, pause and cancel failures and onFailed also receive the
 * DownloadException behind them.
 */
package com.ss.android.socialbase.downloader.ipc;

import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.info.DownloadInfo;

/**
 * Hears the state changes of a download task (DownloadController calls it).
 */
public interface DownloadListener {
    void onPrepare(DownloadInfo info);

    void onStart(DownloadInfo info);

    void onStartFailed(DownloadInfo info, DownloadException e);

    void onProgress(DownloadInfo info);

    void onPause(DownloadInfo info);

    void onPauseFailed(DownloadInfo info, DownloadException e);

    void onCancel(DownloadInfo info);

    void onCanceled(DownloadInfo info);

    void onCancelFailed(DownloadInfo info, DownloadException e);

    void onComplete(DownloadInfo info);

    void onFailed(DownloadInfo info, DownloadException e);

    void onRetry(DownloadInfo info);

    void onResume(DownloadInfo info);

    void onSuccess(DownloadInfo info);

    void onDelete(DownloadInfo info);
}
