package com.ss.android.api.download.params;

/**
 * Where to open an ad's app once it is there (the open target, the page to fall back to and its label), and which ad
 * and file it belongs to. Cached by AppEventCache until the app is installed.
 */
public class EventModel {
    private long downloadId;
    private long appId;
    private String fileName;
    private String openTarget;
    private String fallbackTarget;
    private String label;

    public EventModel() {
    }

    public EventModel(String openTarget, String fallbackTarget, String label) {
        this.openTarget = openTarget;
        this.fallbackTarget = fallbackTarget;
        this.label = label;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getOpenTarget() {
        return openTarget;
    }

    public void setOpenTarget(String openTarget) {
        this.openTarget = openTarget;
    }

    public String getFallbackTarget() {
        return fallbackTarget;
    }

    public String getLabel() {
        return label;
    }
}
