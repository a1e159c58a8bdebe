package com.miui.zeus.mimo.sdk.api;

/**
 * Told when no ad could be loaded for a native ad slot.
 */
public interface IMimoNativeAdListener {
    void onAdLoadFailed(IMimoNativeAd ad);
}
