package com.android.opensdk.download.ipc.aidl;

/**
 * Decides into how many segments a download of the given length is split.
 */
public interface SegmentSizer {
    int getSegmentCount(long totalBytes);
}
