/*
 * Receives the server's reward-verification result and forwards it one of two ways. When
 * SdkInitState is enabled, it posts an asynchronous callback event through the activity. Otherwise
 * it calls the app's reward listener directly, if one is set.
 */
package com.android.opensdk.activity;

import com.Nordelix.ArrowHeroMustDie.StringDecoder;
import com.android.opensdk.config.SdkInitState;
import com.bd.sdk.opensdk.core.AdLoader;
import com.bd.sdk.opensdk.core.NetApi;

class RewardVerifyCallback implements AdLoader.ConfigListener {
    final RewardVideoActivity activity;

    RewardVerifyCallback(RewardVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(final int state, final String desc) {
        // A failed request is reported as not verified, with amount 0 and an empty name.
        if (SdkInitState.isEnabled()) {
            activity.executeCallbackAsync(StringDecoder.decode("", ""), false, 0, "");
        } else {
            if (activity.rewardListener != null)
                activity.rewardListener.onRewardVerify(false, 0, "");
        }
    }

    @Override
    public void onSuccess(final NetApi.ConfigResponse response) {
        // Amount and name are read from the payload before branching so that both paths report the
        // same values, and the verified flag comes from response.success.
        final int rewardAmount = response.payload.getRewardAmount();
        final String rewardName = response.payload.getRewardName();
        if (SdkInitState.isEnabled()) {
            activity.executeCallbackAsync(StringDecoder.decode("", ""), response.success, rewardAmount, rewardName);
        } else {
            if (activity.rewardListener != null)
                activity.rewardListener.onRewardVerify(response.success, rewardAmount, rewardName);
        }
    }
}
