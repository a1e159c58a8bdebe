package com.ss.android.ad.download.model;

import com.ss.android.event.params.DownloadEventInfo;

/** Hears the state of an ad's download (registered per screen with DownloadSdk.download). */
public interface DownloadStatusCallback {
    void onProgress(DownloadEventInfo info, int percent);

    void onPause(DownloadEventInfo info, int percent);

    void onCancel();

    void onFailure(DownloadEventInfo info);

    void onSuccess(DownloadEventInfo info);

    void onComplete(DownloadEventInfo info);
}
