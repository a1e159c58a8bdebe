/*
 * Holds one tracking url to request, with an id and a random flag fixed at creation. The retry
 * count is the only field that can change afterwards, through setRetryCount.
 */
package com.bd.sdk.opensdk.tracking;

/**
 * One tracking url to request, with its retries left.
 */
public class TrackingEntry {
    private final String id;
    private final String url;
    private final boolean random;
    private int retryCount;

    public TrackingEntry(String id, String url, boolean random, int retryCount) {
        this.id = id;
        this.url = url;
        this.random = random;
        this.retryCount = retryCount;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public boolean isRandom() {
        return random;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
