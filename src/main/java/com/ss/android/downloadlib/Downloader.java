/*
 * Lets DownloadSdk bind a screen's ad download and report clicks on it by url, with
 * DownloadListenerRegistry as the implementation in this tree.
 */
package com.ss.android.downloadlib;

import android.content.Context;

import com.ss.android.ad.api.model.AdEvent;
import com.ss.android.ad.api.model.DownloadModel;
import com.ss.android.ad.download.model.AdConfig;
import com.ss.android.ad.download.model.DownloadStatusCallback;

/** What DownloadSdk hands on: binding a screen's ad downloads and the clicks on them. */
public interface Downloader {
    /**
     * hashCode keys the screen's status callback, so each screen of a url keeps its own callback.
     */
    void download(Context context, int hashCode, DownloadStatusCallback statusCallback, DownloadModel model);

    void download(Context context, DownloadStatusCallback statusCallback, DownloadModel model);

    void trackSimpleEvent(String url);

    void trackEvent(String url, long id);

    void trackEventWithValue(String url, int type);

    void trackEventWithListener(String url, long id, int type, AdEvent adEvent, AdConfig adConfig);

    void setEventEnabled(String url, boolean enabled);
}
