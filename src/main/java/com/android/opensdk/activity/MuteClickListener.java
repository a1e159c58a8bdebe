/*
 * Toggles the reward video's sound: picks the button icon, flips the activity's muted flag and
 * passes the new value to the video view.
 */
package com.android.opensdk.activity;

import android.view.View;

import com.Nordelix.ArrowHeroMustDie.StringDecoder;
import com.bd.sdk.opensdk.util.ResourceUtils;

class MuteClickListener implements View.OnClickListener {
    final RewardVideoActivity activity;

    MuteClickListener(RewardVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The icon is chosen from the old value of muted, before the flip below.
        int drawableID = activity.muted ? ResourceUtils.getDrawableId(activity, StringDecoder.decode("", "")) : ResourceUtils.getDrawableId(activity,
                StringDecoder.decode("", ""));
        activity.muteButton.setImageResource(drawableID);
        activity.muted = !activity.muted;
        // This must follow the flip so that the player receives the new state.
        activity.videoView.setMute(activity.muted);
    }
}
