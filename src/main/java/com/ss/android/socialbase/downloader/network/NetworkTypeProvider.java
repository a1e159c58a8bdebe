/*
 * Keeps the latest network quality class in a volatile field, so readers on any thread see the
 * last update. The class stays UNKNOWN until NetworkSampler reports its first positive speed.
 */
package com.ss.android.socialbase.downloader.network;

/**
 * Holds the network quality last measured by NetworkSampler.
 */
public class NetworkTypeProvider {
    private static final NetworkTypeProvider INSTANCE = new NetworkTypeProvider();

    private volatile NetworkType networkType = NetworkType.UNKNOWN;

    public static NetworkTypeProvider getInstance() {
        return INSTANCE;
    }

    public NetworkType getNetworkType() {
        return this.networkType;
    }

    // kbps: measured download speed in kilobits per second.
    void onSpeedMeasured(double kbps) {
        // A zero or negative speed leaves the earlier class in place.
        if (kbps <= 0) {
            return;
        }
        // Below 150 kbps is POOR, below 550 is MODERATE, below 2000 is GOOD, and anything higher
        // is EXCELLENT. For example, 800 kbps lands on GOOD.
        if (kbps < 150) {
            this.networkType = NetworkType.POOR;
        } else if (kbps < 550) {
            this.networkType = NetworkType.MODERATE;
        } else if (kbps < 2000) {
            this.networkType = NetworkType.GOOD;
        } else {
            this.networkType = NetworkType.EXCELLENT;
        }
    }
}
