/*
 * Callbacks for each stage of an advertised app's download, with byte counts as longs; the
 * finished callback gives only the total, and the installed callback gives no byte count.
 */
package com.bd.sdk.opensdk;

/**
 * Progress of the download of an advertised app.
 */
public interface TTAppDownloadListener {
    void onIdle();

    void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFinished(long totalBytes, String fileName, String appName);

    void onInstalled(String fileName, String appName);
}
