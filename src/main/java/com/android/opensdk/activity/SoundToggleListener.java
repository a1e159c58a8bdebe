/*
 * Flips the video's mute state on each click, swapping the button icon and passing the new state
 * to the video view.
 */
package com.android.opensdk.activity;

import android.view.View;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.bd.sdk.opensdk.util.ResourceUtils;

/**
 * Sound toggle button listener for FullScreenVideoActivity.
 */
class SoundToggleListener implements View.OnClickListener {
    final FullScreenVideoActivity activity;

    SoundToggleListener(FullScreenVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The icon is chosen while muted still holds the old value; the flag is inverted only
        // afterwards, and the inverted value is what reaches setMute.
        int resId = ResourceUtils.getDrawableId(activity,
                XorStringDecoder.decode(activity.muted ? "" : "", ""));
        activity.muteButton.setImageResource(resId);
        activity.muted = !activity.muted;
        activity.videoView.setMute(activity.muted);
    }
}
