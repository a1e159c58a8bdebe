/*
 * Turns reward-video playback events into actions on RewardVideoActivity. Progress triggers reward
 * verification once the slot's percentage threshold is reached, updates the countdown, shows the
 * end card at its second and stops the video when the countdown hits 0. Completion notifies the
 * app, records completeTime and requests the reward. An error notifies the app and, unless the
 * activity already has an error, releases the player. Dismissal stops and releases playback.
 */
package com.android.opensdk.activity;

import android.view.View;

import com.Nordelix.ArrowHeroMustDie.StringDecoder;
import com.android.opensdk.config.SdkInitState;
import com.bd.sdk.opensdk.core.AppContextHolder;
import com.bd.sdk.opensdk.core.video.nativevideo.VideoStatus;
import com.bd.sdk.opensdk.util.ViewUtils;

class VideoPlayListener implements VideoStatus.Callback {
    final RewardVideoActivity activity;

    VideoPlayListener(RewardVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVideoDismiss() {
        activity.stopVideo();
        if (activity.videoView != null)
            activity.videoView.release();
    }

    @Override
    public void onVideoComplete(long duration, int result) {
        if (SdkInitState.isEnabled()) {
            // Enabled mode posts an event through the activity's callback thread; otherwise the
            // app's listener is called directly.
            RewardVideoActivity.notifyCallback(activity, StringDecoder.decode("", ""));
        } else {
            if (activity.rewardListener != null)
                activity.rewardListener.onVideoComplete();
        }
        activity.stopVideo();
        activity.completeTime = (int) (System.currentTimeMillis() / 1000l);
        activity.requestReward();
    }

    @Override
    public void onVideoProgress(long pos, long total) {
        // The threshold is a per-slot percentage. For pos 15000 and total 30000 the ratio is 50,
        // so the reward is requested when the threshold is 50 or less; a total of 0 skips the
        // check.
        final int threshold = AppContextHolder.getSettings().getSlotSettings(String.valueOf(activity.adId)).rewardThreshold;
        if (total > 0 && (float) (100 * pos) / total >= threshold) {
            activity
                    .requestReward();
        }

        // The countdown is the duration minus the whole seconds elapsed: a duration of 30 and pos
        // 12500 give 18, and negative values are not displayed.
        activity.countdown = (int) (activity.adModel.getVideoInfo().getDuration() - pos / 1000);
        if (activity.countdown >= 0) {
            ViewUtils.setVisibilitySafe(activity.countdownView, View.VISIBLE);
            activity.countdownView.setText(String.valueOf(activity.countdown));
        }
        // The end card appears once, at the whole second equal to rewardSecond; -1 turns it off.
        if ((int) (pos / 1000) == activity.rewardSecond && activity.rewardSecond != -1 && !activity.endShown.get()) {
            activity.endCardView.setVisibility(View.VISIBLE);
            activity.endShown.set(true);
            activity.showEndCard();
        }
        if (activity.countdown == 0) {
            activity.stopVideo();
        }
    }

    @Override
    public void onVideoError(final long sdk, final int state) {
        if (SdkInitState.isEnabled()) {
            RewardVideoActivity.notifyCallback(activity, StringDecoder.decode("", ""));
        } else {
            if (activity.rewardListener != null)
                activity.rewardListener.onVideoError();
        }
        // If the activity already has an error, release and stop are skipped.
        if (activity.hasError()) {
            return;
        }
        if (activity.videoView != null)
            activity.videoView.release();
        activity.stopVideo();
    }
}
