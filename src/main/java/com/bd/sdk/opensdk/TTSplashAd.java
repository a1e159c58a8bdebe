package com.bd.sdk.opensdk;

import android.view.View;

/**
 * A loaded splash ad.
 */
public interface TTSplashAd {
    View getSplashView();

    int getInteractionType();
}
