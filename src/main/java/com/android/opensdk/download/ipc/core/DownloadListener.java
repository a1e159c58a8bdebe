package com.android.opensdk.download.ipc.core;

import android.content.Context;

import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.info.DownloadInfo;
import com.ss.android.socialbase.downloader.ipc.TaskExtras;

/**
 * Extras of a task that may rewrite its url before the connection and hear when the run is over.
 */
public interface DownloadListener extends TaskExtras {
    String rewriteUrl(String url, boolean retry);

    void onFinished(Context context, DownloadInfo info, boolean updated, DownloadException error);
}
