package com.android.opensdk.activity;

import android.view.View;

import com.bd.sdk.opensdk.core.video.nativevideo.VideoPlayListener;
import com.bd.sdk.opensdk.util.ViewUtils;

// Events of LandingPageActivity's video header
class VideoPlaybackListener implements VideoPlayListener {
    final LandingPageActivity activity;

    VideoPlaybackListener(LandingPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVideoDismiss() {
    }

    // The video is done: it is shown as complete and is not restarted on resume
    @Override
    public void onVideoComplete(long positionMs, int percent) {
        activity.isVideoPausedByUser = true;
    }

    @Override
    public void onVideoProgress(long positionMs, long durationMs) {
    }

    // A video that can't play leaves the page without its header
    @Override
    public void onVideoError(long positionMs, int percent) {
        ViewUtils.setVisibilitySafe(activity.videoContainer, View.GONE);
    }
}
