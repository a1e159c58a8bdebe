package com.ss.android.socialbase.downloader.task;

import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.exception.RetryAction;
import com.ss.android.socialbase.downloader.info.DownloadChunk;

/**
 * What the workers of a download ask of the task that runs them (DownloadTaskRunner).
 */
public interface TaskControl {
    RetryAction handleError(DownloadException ex, long currentOffset);

    DownloadChunk stealBlock(int workerId);

    void stopWithError(DownloadException error, boolean retrying);

    void removeWorker(ChunkWorker worker);

    boolean onProgress(long bytes);

    boolean canRetry(DownloadException ex);

    void failWith(DownloadException error);
}
