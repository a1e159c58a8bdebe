/*
 * Fans download progress out to several listeners. addListener collects them, skipping nulls and
 * duplicates, and each TTAppDownloadListener callback loops over them in the order they were
 * added. Because the list is copy-on-write, a listener added or a clear made during a callback
 * does not disturb the loop in progress, which runs over the list as it was when the loop began.
 */
package com.bd.sdk.opensdk.downloadnew.core;

import com.bd.sdk.opensdk.TTAppDownloadListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the download progress on to every listener added.
 */
public class DownloadListenerHolder implements TTAppDownloadListener {

    /**
     * Each add copies the backing array, while iteration reads a fixed snapshot. That cost suits a
     * list that changes rarely and is read on every progress event.
     */
    private final List<TTAppDownloadListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(TTAppDownloadListener listener) {
        // contains compares with equals, so adding the same listener twice leaves one entry and it
        // is told each event once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void clear() {
        listeners.clear();
    }

    @Override
    public void onIdle() {
        for (TTAppDownloadListener listener : listeners) {
            listener.onIdle();
        }
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        for (TTAppDownloadListener listener : listeners) {
            listener.onDownloadActive(totalBytes, currBytes, fileName, appName);
        }
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        for (TTAppDownloadListener listener : listeners) {
            listener.onDownloadPaused(totalBytes, currBytes, fileName, appName);
        }
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        for (TTAppDownloadListener listener : listeners) {
            listener.onDownloadFailed(totalBytes, currBytes, fileName, appName);
        }
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        for (TTAppDownloadListener listener : listeners) {
            listener.onDownloadFinished(totalBytes, fileName, appName);
        }
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        for (TTAppDownloadListener listener : listeners) {
            listener.onInstalled(fileName, appName);
        }
    }
}
