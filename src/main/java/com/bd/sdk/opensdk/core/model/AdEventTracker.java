package com.bd.sdk.opensdk.core.model;

/**
 * The ad and source tag a landing page reports its events for.
 */
public class AdEventTracker {
    private final AdModel adModel;
    private final String tag;

    public AdEventTracker(AdModel adModel, String tag) {
        this.adModel = adModel;
        this.tag = tag;
    }

    public AdModel getAdModel() {
        return adModel;
    }

    public String getTag() {
        return tag;
    }
}
