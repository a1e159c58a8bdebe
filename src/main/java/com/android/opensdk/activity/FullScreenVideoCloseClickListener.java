/*
 * On a close tap, reports the close through FullScreenVideoActivity.runCallbackAsyncAccess when
 * SdkInitState.isEnabled() is true, or else through the activity's videoListener if one is set. It
 * then reports the ad click and finishes the activity.
 */
package com.android.opensdk.activity;

import android.view.View;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.android.opensdk.config.SdkInitState;

/**
 * Close button listener for FullScreenVideoActivity.
 */
class FullScreenVideoCloseClickListener implements View.OnClickListener {
    final FullScreenVideoActivity activity;

    FullScreenVideoCloseClickListener(FullScreenVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (SdkInitState.isEnabled()) {
            // On this branch the direct videoListener.onAdClose call is skipped, so the close goes
            // out only through the activity's callback helper.
            FullScreenVideoActivity.runCallbackAsyncAccess(activity, XorStringDecoder.decode("", ""));
        } else if (activity.videoListener != null) {
            activity.videoListener.onAdClose();
        }

        activity.reportAdClick();

        // Finishing comes last, so the close is reported and the click logged before the activity
        // goes away.
        activity.finish();
    }
}
