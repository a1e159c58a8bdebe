/*
 * Close-button handler for the landing page. If a video view exists, it first reports a timed
 * event with the playback position and progress, then finishes the activity.
 */
package com.android.opensdk.activity;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final LandingPageActivity activity;

    CloseClickListener(LandingPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.videoView != null) {
            com.bd.sdk.opensdk.event.EventReporter.reportTimed(activity, activity.adModel, com.Nordelix.ArrowHeroMustDie.XorStringDecoder.decode("", ""), com.Nordelix.ArrowHeroMustDie.XorStringDecoder.decode("", ""), activity.getCurrentPosition(), activity.getVideoProgress());
        }
        activity.finish();
    }
}
