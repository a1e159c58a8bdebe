/*
 * One image of an ad, with its url, width and height set one by one, plus an image type derived
 * from the url.
 */
package com.bd.sdk.opensdk.core.model;

/**
 * One image of an ad.
 */
public class CreativeItem {
    private String url;
    private int width;
    private int height;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /** 1 for a GIF (by its url), else 0. */
    public int getImageType() {
        // The url is lowercased first, so ".GIF" counts. A url with a query after the extension,
        // such as "a.gif?x=1", gives 0, as does a null url.
        return url != null && url.toLowerCase().endsWith(".gif") ? 1 : 0;
    }
}
