package com.bd.sdk.opensdk.core;

import com.android.opensdk.common.video.VideoConfig;
import com.bd.sdk.opensdk.TTNativeAd;
import com.bd.sdk.opensdk.core.model.AdModel;

/**
 * A native ad made of an ad model; it keeps the state of its feed video, which a click hands to the landing page.
 */
public class NativeAdImpl implements TTNativeAd {

    private final AdModel model;
    private VideoConfig videoConfig;

    public NativeAdImpl(AdModel model) {
        this.model = model;
    }

    public AdModel getModel() {
        return model;
    }

    public VideoConfig getVideoConfig() {
        return videoConfig;
    }

    public void setVideoConfig(VideoConfig videoConfig) {
        this.videoConfig = videoConfig;
    }

    @Override
    public String getTitle() {
        return model == null ? null : model.getTitle();
    }

    @Override
    public String getDescription() {
        return model == null ? null : model.getDescription();
    }

    @Override
    public int getInteractionType() {
        return model == null ? 0 : model.getInteractionType();
    }
}
