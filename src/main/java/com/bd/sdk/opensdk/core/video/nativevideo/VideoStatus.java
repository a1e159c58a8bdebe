package com.bd.sdk.opensdk.core.video.nativevideo;

/**
 * A video being played, as handed to a click; and the callbacks of a video player.
 */
public interface VideoStatus {

    boolean isCompleted();

    /** Time played, ms. */
    long getPlayTime();

    /** Position, ms. */
    long getCurrentPosition();

    /** Length of the video, ms. */
    long getDuration();

    /** Events of a video player. */
    interface Callback {
        void onVideoDismiss();

        void onVideoComplete(long positionMs, int percent);

        void onVideoProgress(long positionMs, long durationMs);

        void onVideoError(long positionMs, int percent);
    }

    /** The same events, as the full-screen video screen names them. */
    interface PlaybackCallback extends Callback {
    }
}
