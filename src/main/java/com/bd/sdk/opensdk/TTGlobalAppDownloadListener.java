package com.bd.sdk.opensdk;

/**
 * App-wide listener of ad app downloads, set on the SDK settings.
 */
public interface TTGlobalAppDownloadListener {
}
