package com.miui.zeus.mimo.sdk.api;

/**
 * A native ad slot of the app: how often and how many times its carousel refreshes.
 */
public interface IMimoNativeAd {
    /* milliseconds between refreshes; 0 turns refreshing off */
    long getGlobalRefreshInterval();

    /* how many times the carousel at this tag id may switch ads */
    int getCirculationMaxTime(String tagId);
}
