package com.miui.zeus.mimo.sdk.carousel;

import android.view.View;

import com.miui.zeus.utils.AppHelper;
import com.xiaomi.ad.api.IPluginMimoNativeAd;

/* a loaded ad waits as the pending one and its view is switched in on the main thread; a failed one is dropped
 * and the app's listener is told */
final class NativeAdLoadListener implements IPluginMimoNativeAd.IPluginMimoNativeAdListener {
    final RotatingAdView owner;
    final IPluginMimoNativeAd ad;

    NativeAdLoadListener(RotatingAdView view, IPluginMimoNativeAd ad) {
        owner = view;
        this.ad = ad;
    }

    @Override
    public void onAdLoaded(View adView) {
        owner.pendingAd = ad;
        owner.circulateTask.setView(adView);
        AppHelper.getMainHandler().post(owner.circulateTask);
    }

    @Override
    public void onAdLoadFailed(int errorCode) {
        ad.destroy();
        owner.mListener.onAdLoadFailed(owner.nativeAd);
    }
}
