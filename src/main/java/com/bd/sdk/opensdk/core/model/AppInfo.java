/*
 * Holds the advertised app of a download ad; the ad model and its JSON writer read it. getTitle
 * returns the same app name under another name. getCategory has no field behind it.
 */
package com.bd.sdk.opensdk.core.model;

/**
 * The advertised app of a download ad.
 */
public class AppInfo {
    private String appName;
    private String packageName;
    private String downloadUrl;
    /**
     * Score, comment count and size are stored as ints, so a caller with a fractional or larger
     * value must convert it before calling the setter.
     */
    private int score;
    private int commentCount;
    private int appSize;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /** The app's name, shown as the title of its download. */
    public String getTitle() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getAppSize() {
        return appSize;
    }

    public void setAppSize(int appSize) {
        this.appSize = appSize;
    }

    /** The category of the app's download: none is sent. */
    public String getCategory() {
        // Always null, so every caller reading a category must handle null.
        return null;
    }
}
