package com.android.opensdk.download.ipc.aidl;

import com.ss.android.socialbase.downloader.network.NetworkType;

/**
 * Adjusts the segment count that a SegmentSizer chose to the current network.
 */
public interface AppContextProvider {
    int adjustSegmentCount(int segmentCount, NetworkType networkType);
}
