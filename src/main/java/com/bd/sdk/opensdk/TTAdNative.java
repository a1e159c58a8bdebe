/*
 * Callbacks the app passes when loading reward video or splash ads; each reports errors as a code
 * and a message, and splash loading also has a timeout callback.
 */
package com.bd.sdk.opensdk;

/**
 * Ad loading callbacks.
 */
public interface TTAdNative {

    interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }
}
