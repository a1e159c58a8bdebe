/*
 * The listener set here hears the ad being shown, clicked and closed, the video finishing or
 * failing, and the reward check with its verified flag, amount and name.
 */
package com.bd.sdk.opensdk;

import android.app.Activity;

/**
 * A loaded reward video ad.
 */
public interface TTRewardVideoAd {

    void setRewardAdInteractionListener(RewardAdInteractionListener listener);

    void showRewardVideoAd(Activity activity);

    int getInteractionType();

    interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean verified, int amount, String name);
    }
}
