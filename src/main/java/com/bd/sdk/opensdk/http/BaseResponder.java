package com.bd.sdk.opensdk.http;

import com.bd.sdk.opensdk.http.cache.ResourceInfo;

/**
 * Serves a url's body from its cache file, filling the file from the source as far as a read needs.
 */
public class BaseResponder {

    /** Told when the caching of a url ends (url, bytes cached). */
    public interface Callback {
        void onFinished(String url, long size);
    }

    /** Told when the source fails while a client is served. */
    public interface FailureCallback {
        void onFailure(String url);
    }

    private final RangeReader source;
    private final ResourceInfo cache;
    private int lastPercent = -1;
    protected FailureCallback failureCallback;

    public BaseResponder(RangeReader source, ResourceInfo cache) {
        this.source = source;
        this.cache = cache;
    }

    public void setFailureCallback(FailureCallback failureCallback) {
        this.failureCallback = failureCallback;
    }

    /**
     * Reads up to length bytes at offset; -1 at the end of the body.
     */
    public int readAt(byte[] buffer, long offset, int length) throws ResponseException {
        if (!cache.isComplete() && cache.length() < offset + length) {
            fill(offset + length);
        }
        notifyProgress();
        if (offset >= cache.length()) {
            return -1;
        }
        return cache.read(buffer, offset, length);
    }

    private synchronized void fill(long upTo) throws ResponseException {
        if (cache.isComplete() || cache.length() >= upTo) {
            return;
        }
        byte[] chunk = new byte[8192];
        source.seek(cache.length());
        try {
            int read;
            while (cache.length() < upTo && (read = source.read(chunk)) != -1) {
                cache.append(chunk, read);
            }
            long total = source.length();
            if (isFilled(total)) {
                cache.complete();
            }
        } finally {
            source.close();
        }
    }

    private boolean isFilled(long total) throws ResponseException {
        return total >= 0 && cache.length() >= total;
    }

    private void notifyProgress() throws ResponseException {
        long total = source.length();
        int percent = total <= 0 ? 0 : (int) (cache.length() * 100 / total);
        if (percent != lastPercent) {
            lastPercent = percent;
            onBytesRead(percent);
        }
    }

    /** Hook: the cached share of the body changed (percent). */
    protected void onBytesRead(int percent) {
    }
}
