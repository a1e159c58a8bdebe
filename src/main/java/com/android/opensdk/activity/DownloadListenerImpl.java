/*
 * Handles file downloads that a page inside an ad screen starts. Each public constructor binds the
 * listener to its own screen's map of downloaders, keyed by url. A download start reuses the
 * downloader for that url, or creates one with DownloadFactory, binds it to the screen and stores
 * it, and then starts it.
 */
package com.android.opensdk.activity;

import android.app.Activity;
import android.webkit.DownloadListener;

import com.bd.sdk.opensdk.downloadnew.DownloadFactory;
import com.bd.sdk.opensdk.downloadnew.core.AppDownloader;

import java.util.Map;

// File downloads started from a page of an ad screen: one downloader per url, kept in the screen's map so that the
// screen can pause, resume and release them
class DownloadListenerImpl implements DownloadListener {
    final Activity activity;
    /**
     * This is the screen's own map, passed by reference, so entries added here are the ones the
     * screen later pauses, resumes and releases.
     */
    final Map<String, AppDownloader> downloaders;

    DownloadListenerImpl(LandingPageActivity activity) {
        this(activity, activity.downloadHandlers);
    }

    DownloadListenerImpl(WebAdActivity activity) {
        this(activity, activity.downloadHandlers);
    }

    DownloadListenerImpl(RewardVideoActivity activity) {
        this(activity, activity.downloadTasks);
    }

    DownloadListenerImpl(FullScreenVideoActivity activity) {
        this(activity, activity.downloadTasks);
    }

    private DownloadListenerImpl(Activity activity, Map<String, AppDownloader> downloaders) {
        this.activity = activity;
        this.downloaders = downloaders;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // A download without a url is ignored.
        if (url == null) {
            return;
        }
        AppDownloader downloader = downloaders.get(url);
        // A second start for the same url reuses its downloader instead of creating a parallel
        // one.
        if (downloader == null) {
            downloader = DownloadFactory.createUrlDownloader(activity, url, null);
            downloader.setActivity(activity);
            downloaders.put(url, downloader);
        }
        // Called for both a newly created and a reused downloader.
        downloader.download();
    }
}
