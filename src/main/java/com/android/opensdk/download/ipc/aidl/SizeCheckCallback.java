package com.android.opensdk.download.ipc.aidl;

/**
 * Asked with the size of a file about to be downloaded; the answer is a size class.
 */
public interface SizeCheckCallback {
    int checkSize(long fileSize);
}
