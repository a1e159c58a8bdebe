package com.bd.sdk.opensdk.http;

/**
 * Progress of caching a url, in percent.
 */
public interface ProgressListener {
    void onProgress(String key, String url, int percent);
}
