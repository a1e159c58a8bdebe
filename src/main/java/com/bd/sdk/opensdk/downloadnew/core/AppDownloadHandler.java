package com.bd.sdk.opensdk.downloadnew.core;

/**
 * The downloader of a download ad shown outside the SDK's screens.
 */
public interface AppDownloadHandler extends AppDownloader {
}
