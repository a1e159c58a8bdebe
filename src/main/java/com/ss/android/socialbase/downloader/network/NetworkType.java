package com.ss.android.socialbase.downloader.network;

/**
 * Quality of the network, as measured from the download speed.
 */
public enum NetworkType {
    UNKNOWN,
    POOR,
    MODERATE,
    GOOD,
    EXCELLENT
}
