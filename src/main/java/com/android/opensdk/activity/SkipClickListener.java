/*
 * Handles the full-screen video's skip button: it reports play progress, then notifies the skip
 * through either the async callback path when SdkInitState is enabled or the video listener, and
 * finally shows content if the download is complete or finishes the activity.
 */
package com.android.opensdk.activity;

import android.view.View;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.android.opensdk.config.SdkInitState;

/**
 * Skip button listener for FullScreenVideoActivity.
 */
class SkipClickListener implements View.OnClickListener {
    final FullScreenVideoActivity activity;

    SkipClickListener(FullScreenVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.reportPlayProgress();

        if (SdkInitState.isEnabled()) {
            FullScreenVideoActivity.runCallbackAsyncAccess(activity, XorStringDecoder.decode("", ""));
        } else if (activity.videoListener != null) {
            activity.videoListener.onSkippedVideo();
        }

        // Only one of showContent and finish runs, chosen by download state at click time.
        if (activity.isDownloadComplete()) {
            activity.showContent();
        } else {
            activity.finish();
        }
    }
}
