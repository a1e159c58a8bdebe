/*
 * Drives the full-screen video ad from playback events. Progress updates compute the remaining
 * seconds for the countdown view and control when the skip button appears and becomes clickable.
 * Completion, dismissal, a countdown of exactly zero and an error each end playback the same way:
 * the end card if the download is complete, otherwise finish. Completion notifies through the
 * async callback path when SdkInitState is enabled, otherwise through the video listener.
 */
package com.android.opensdk.activity;

import android.view.View;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.android.opensdk.config.SdkInitState;
import com.bd.sdk.opensdk.core.AppContextHolder;
import com.bd.sdk.opensdk.core.video.nativevideo.VideoStatus;
import com.bd.sdk.opensdk.util.SdkLogger;
import com.bd.sdk.opensdk.util.ViewUtils;

/**
 * Video playback callback for FullScreenVideoActivity.
 * Handles progress updates, completion, dismissal, and errors.
 */
class VideoPlayCallback implements VideoStatus.PlaybackCallback {
    final FullScreenVideoActivity activity;

    VideoPlayCallback(FullScreenVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVideoDismiss() {
        SdkLogger.logNotice(XorStringDecoder.decode("", ""),
                XorStringDecoder.decode("", ""));

        if (activity.isDownloadComplete()) {
            activity.showEndCard();
        } else {
            activity.finish();
        }
    }

    @Override
    public void onVideoComplete(long positionMs, int progress) {
        // Only one notify path runs per completion; with SdkInitState enabled the video listener
        // is not called directly.
        if (SdkInitState.isEnabled()) {
            FullScreenVideoActivity.runCallbackAsyncAccess(activity, XorStringDecoder.decode("", ""));
        } else if (activity.videoListener != null) {
            activity.videoListener.onVideoComplete();
        }

        SdkLogger.logNotice(XorStringDecoder.decode("", ""),
                XorStringDecoder.decode("", ""));

        if (activity.isDownloadComplete()) {
            activity.showEndCard();
        } else {
            activity.finish();
        }
    }

    @Override
    public void onVideoProgress(long positionMs, long durationMs) {
        // total duration minus elapsed seconds
        activity.countdown = (int) ((double) activity.adModel.getVideoInfo().getDuration() - ((double) (positionMs / 1000L)));
        int elapsedSeconds = (int) (positionMs / 1000L);

        if (AppContextHolder.getSettings().isCountdownRequired(String.valueOf(activity.adId))) {
            // getAndSet makes the skip button visible on the first update that reaches here; later
            // updates leave visibility alone.
            if (!activity.mReady.getAndSet(true)) {
                activity.skipButton.setVisibility(View.VISIBLE);
            }
            // With the countdown setting on, seconds 0 to 5 show 5 − elapsed (2 s shows 3) and
            // keep skip unclickable; from 6 s on skip is clickable.
            if (elapsedSeconds <= 5) {
                activity.showCountdown(5 - elapsedSeconds);
                activity.skipButton.setClickable(false);
            } else {
                activity.skipButton.setText(XorStringDecoder.decode("", ""));
                activity.skipButton.setClickable(true);
            }
        } else if (elapsedSeconds == 5) {
            if (!activity.mReady.getAndSet(true)) {
                activity.skipButton.setVisibility(View.VISIBLE);
            }
            activity.skipButton.setText(XorStringDecoder.decode("", ""));
            activity.skipButton.setClickable(true);
        }

        // A negative countdown, once position passes the reported duration, leaves the view
        // unchanged.
        if (activity.countdown >= 0) {
            ViewUtils.setVisibilitySafe(activity.countdownView, 0);
            activity.countdownView.setText(String.valueOf(activity.countdown));
        }

        // Reaching exactly zero ends playback here, independently of onVideoComplete.
        if (activity.countdown == 0) {
            SdkLogger.logNotice(XorStringDecoder.decode("", ""),
                    XorStringDecoder.decode("", ""));
            if (activity.isDownloadComplete()) {
                activity.showEndCard();
            } else {
                activity.finish();
            }
        }
    }

    @Override
    public void onVideoError(long positionMs, int progress) {
        // When hasError is true the handler returns before releasing the view or closing anything.
        if (activity.hasError()) {
            return;
        }

        // The video view is released before the end card or finish.
        if (activity.videoView != null) {
            activity.videoView.release();
        }

        SdkLogger.logStatus(XorStringDecoder.decode("", ""),
                XorStringDecoder.decode("", ""));

        if (activity.isDownloadComplete()) {
            activity.showEndCard();
        } else {
            activity.finish();
        }
    }
}
