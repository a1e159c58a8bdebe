/*
 * Holds a video ad's video and the texts shown with it. Its fields are set one at a time, and
 * AdModel.toJson writes them back as one nested object.
 */
package com.bd.sdk.opensdk.core.model;

/**
 * The video of a video ad.
 */
public class ExtraConfig {
    private int type;
    private int count;
    /**
     * Written through setUrl and read through getVideoUrl; both work on this one field.
     */
    private String url;
    private long duration;
    /**
     * A double that AdModel.toJson puts into JSON, where a NaN or infinite ratio makes the put
     * throw.
     */
    private double ratio;
    private String title;
    private String description;
    private String iconUrl;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getVideoUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** Seconds. */
    public long getDuration() {
        // Stored as a long, so 90 means one and a half minutes.
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public double getRatio() {
        return ratio;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
