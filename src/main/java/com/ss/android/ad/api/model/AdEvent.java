package com.ss.android.ad.api.model;

import java.util.List;

/**
 * How the ad SDK wants a download's events reported: which are on, and the tag and label of each (the SDK gives it
 * with a click; the download layer reads it).
 */
public interface AdEvent {
    String getEventTag();

    String getEventLabel();

    String getAltEventTag();

    String getDefaultTag();

    String getRefer();

    int getMode();

    List<String> getTags();

    Object getPayload();

    boolean isEnabled();

    boolean isImmediate();

    boolean isDurationEnabled();

    boolean isRecordEnabled();

    String getDurationLabel();

    String getProgressTag();

    String getProgressLabel();

    String getPauseTag();

    String getPauseLabel();

    String getDownloadFinishedTag();

    String getDownloadFinishedLabel();

    String getInstalledTag();

    String getInstalledLabel();

    String getOpenUrlTag();

    String getOpenUrlLabel();

    String getOpenFailedTag();

    String getOpenFailedLabel();

    String getInstallFinishedTag();

    String getInstallFinishedLabel();

    default String getTag() {
        return getEventTag();
    }

    default String getLabel() {
        return getEventLabel();
    }
}
