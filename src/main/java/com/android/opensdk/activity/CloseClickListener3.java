package com.android.opensdk.activity;

import android.view.View;

import com.Nordelix.ArrowHeroMustDie.StringDecoder;
import com.android.opensdk.config.SdkInitState;

class CloseClickListener3 implements View.OnClickListener {
    final RewardVideoActivity activity;

    CloseClickListener3(RewardVideoActivity activity) {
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
