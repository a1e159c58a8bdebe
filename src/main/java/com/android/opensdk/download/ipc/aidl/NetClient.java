package com.android.opensdk.download.ipc.aidl;

/**
 * Gives the delay in milliseconds before the next retry of a failed download.
 */
public interface NetClient {
    long getRetryDelay(int retriedCount, int retryCount);
}
