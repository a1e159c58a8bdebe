package com.ss.android.socialbase.downloader.database;

/**
 * Told when DownloadStore has loaded its stored tasks.
 */
public interface LoadCallback {
    void onLoaded();
}
