package com.ss.android.ad.download.model;

/** How a click on a download ad acts: the download mode, whether the ad's events and deep links are on, the action. */
public interface AdConfig {
    int getDownloadMode();

    boolean isEnabled();

    boolean isDeepLinkEnabled();

    int getActionType();
}
