/*
 * On a close tap, signals the close through RewardVideoActivity.notifyCallback when
 * SdkInitState.isEnabled() is true, or else calls rewardListener.onAdClose if a listener is set.
 * It then reports the close and finishes the activity.
 */
package com.android.opensdk.activity;

import android.view.View;

import com.Nordelix.ArrowHeroMustDie.StringDecoder;
import com.android.opensdk.config.SdkInitState;

class RewardVideoCloseClickListener implements View.OnClickListener {
    final RewardVideoActivity activity;

    RewardVideoCloseClickListener(RewardVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (SdkInitState.isEnabled()) {
            RewardVideoActivity.notifyCallback(activity, StringDecoder.decode("", ""));
        } else {
            if (activity.rewardListener != null)
                activity.rewardListener.onAdClose();
        }
        activity.reportClose();
        activity.finish();
    }
}
