/*
 * Plays a feed video in a container view through a MediaPlayer on a SurfaceView placed behind the
 * view's other children, with a VideoPlayState that gates every control. play prepares
 * asynchronously. onPrepared applies mute, seeks to the resume or start position, and starts a 500
 * ms main-looper tick that adds play time and reports progress while PLAYING. Network changes
 * pause the video off Wi-Fi and resume it on Wi-Fi unless the user paused it. The surface can move
 * to a full-screen container and back, and release tears everything down and reports a dismiss.
 */
package com.bd.sdk.opensdk.core.video.nativevideo;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bd.sdk.opensdk.core.video.state.VideoPlayState;
import com.bd.sdk.opensdk.util.NetworkUtils;
import com.bd.sdk.opensdk.util.SdkLogger;

/**
 * Plays a feed video (a MediaPlayer on a SurfaceView in its view) and keeps its state and times.
 */
public class NativeVideoController implements VideoStatus, VideoPlaybackController, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, SurfaceHolder.Callback {

    private static final String TAG = "NativeVideoController";
    private static final long PROGRESS_INTERVAL_MS = 500;

    private final Context context;
    private final ViewGroup container;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private SurfaceView surfaceView;
    private VideoPlayListener playListener;
    private VideoPlayState state = VideoPlayState.IDLE;
    /**
     * Starts muted; the flag is applied in onPrepared and on later setMuted calls.
     */
    private boolean muted = true;
    private long startPosition;
    /**
     * Takes precedence over startPosition when above 0. It is also what getCurrentPosition reports
     * while no prepared player exists.
     */
    private long resumePosition;
    /**
     * Fallback length that getDuration returns before the player has one.
     */
    private long totalDuration;
    private long playTime;
    private long lastTick;
    private ViewGroup fullscreenContainer;
    /**
     * Set only by a pause the user asked for; it keeps network changes from resuming the video.
     */
    private boolean pausedByUser;

    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            // The tick counts only while PLAYING, and pause removes it, so no time is added while
            // paused.
            if (player == null || state != VideoPlayState.PLAYING) {
                return;
            }
            long now = System.currentTimeMillis();
            playTime += now - lastTick;
            lastTick = now;
            if (playListener != null) {
                playListener.onVideoProgress(getCurrentPosition(), getDuration());
            }
            handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    public NativeVideoController(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        // While the state is IDLE only the flag is saved, and onPrepared applies it.
        if (player != null && state != VideoPlayState.IDLE) {
            float volume = muted ? 0f : 1f;
            player.setVolume(volume, volume);
        }
    }

    public void setStartPosition(long startPosition) {
        this.startPosition = startPosition;
    }

    public void setResumePosition(long resumePosition) {
        this.resumePosition = resumePosition;
    }

    public void setTotalDuration(long totalDuration) {
        this.totalDuration = totalDuration;
    }

    public void setPlayListener(VideoPlayListener playListener) {
        this.playListener = playListener;
    }

    public VideoPlayState getPlayState() {
        return state;
    }

    /** Plays the url; from the resume position when one is set, else the start position. */
    public boolean play(String url) {
        if (url == null || url.length() == 0) {
            return false;
        }
        // A paused player is resumed in place rather than rebuilt, whatever url is passed.
        if (player != null && state == VideoPlayState.PAUSED) {
            resume();
            return true;
        }
        // In every other state the old player and surface are dropped before a new one is built.
        releasePlayer();
        try {
            player = new MediaPlayer();
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            player.setDataSource(url);
            if (container != null) {
                surfaceView = new SurfaceView(context);
                surfaceView.getHolder().addCallback(this);
                // Index 0 places the surface beneath the container's other children, so they draw
                // over the video.
                container.addView(surfaceView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            player.prepareAsync();
            return true;
        } catch (Exception e) {
            SdkLogger.logFailure(TAG, "cannot play " + url, e);
            releasePlayer();
            return false;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        float volume = muted ? 0f : 1f;
        mp.setVolume(volume, volume);
        // For example, resume 12000 and start 3000 seek to 12000. When both are 0, playback starts
        // from the beginning.
        long from = resumePosition > 0 ? resumePosition : startPosition;
        if (from > 0) {
            mp.seekTo((int) from);
        }
        mp.start();
        // PLAYING is set only here and in resume; pause, resume and the tick all check it.
        state = VideoPlayState.PLAYING;
        lastTick = System.currentTimeMillis();
        handler.post(progressTick);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(progressTick);
        state = VideoPlayState.COMPLETED;
        if (playListener != null) {
            playListener.onVideoComplete(getDuration(), 100);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        handler.removeCallbacks(progressTick);
        // The state becomes STOPPED, so pause and resume do nothing until play builds a new
        // player. Returning true keeps MediaPlayer from also calling onCompletion.
        state = VideoPlayState.STOPPED;
        if (playListener != null) {
            playListener.onVideoError(getCurrentPosition(), getProgress());
        }
        return true;
    }

    /** Pauses; byUser tells whether the user asked for it. */
    public void pause(boolean byUser) {
        // Only a PLAYING player pauses; removing the tick stops play time from growing.
        if (player != null && state == VideoPlayState.PLAYING) {
            player.pause();
            state = VideoPlayState.PAUSED;
            pausedByUser = byUser;
            handler.removeCallbacks(progressTick);
        }
    }

    public void resume() {
        if (player != null && state == VideoPlayState.PAUSED) {
            player.start();
            state = VideoPlayState.PLAYING;
            pausedByUser = false;
            // A fresh lastTick keeps the paused span out of playTime.
            lastTick = System.currentTimeMillis();
            handler.post(progressTick);
        }
    }

    /** Pauses on a mobile network, resumes on Wi-Fi. */
    public void onNetworkChanged(Context context) {
        // On Wi-Fi, a video the user paused stays paused. Off Wi-Fi, a playing video is paused as
        // not the user's doing, so a return to Wi-Fi resumes it.
        if (NetworkUtils.isWifi(context)) {
            if (!pausedByUser) {
                resume();
            }
        } else {
            pause(false);
        }
    }

    private void releasePlayer() {
        handler.removeCallbacks(progressTick);
        if (player != null) {
            try {
                player.release();
            } catch (Throwable ignored) {
            }
            player = null;
        }
        // Removes the surface from whichever parent holds it, the container or a full-screen one.
        if (surfaceView != null && surfaceView.getParent() instanceof ViewGroup) {
            ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
        }
        surfaceView = null;
    }

    public void release() {
        releasePlayer();
        // Leaves the state STOPPED and reports a dismiss even if nothing played; a later play
        // builds a fresh player.
        fullscreenContainer = null;
        state = VideoPlayState.STOPPED;
        if (playListener != null) {
            playListener.onVideoDismiss();
        }
    }

    @Override
    public boolean isCompleted() {
        return state == VideoPlayState.COMPLETED;
    }

    @Override
    public long getPlayTime() {
        return playTime;
    }

    @Override
    public long getCurrentPosition() {
        try {
            // Without a prepared player, this reports the resume position set by the view; it does
            // the same when the player throws.
            return player != null && state != VideoPlayState.IDLE ? player.getCurrentPosition() : resumePosition;
        } catch (Throwable t) {
            return resumePosition;
        }
    }

    @Override
    public long getDuration() {
        try {
            if (player != null && state != VideoPlayState.IDLE) {
                return player.getDuration();
            }
        } catch (Throwable ignored) {
        }
        return totalDuration;
    }

    /** Percent played. */
    public int getProgress() {
        long duration = getDuration();
        // Clamped to 100; for example, 45000 of 60000 ms gives 75.
        return duration <= 0 ? 0 : (int) Math.min(100, getCurrentPosition() * 100 / duration);
    }

    @Override
    public void enterFullscreen(Activity activity, ViewGroup fullscreenContainer) {
        // Moves the existing surface, so the same player keeps going. Nothing happens before play
        // has made a surface.
        if (surfaceView == null || fullscreenContainer == null) {
            return;
        }
        container.removeView(surfaceView);
        fullscreenContainer.addView(surfaceView);
        this.fullscreenContainer = fullscreenContainer;
    }

    @Override
    public void exitFullscreen(Activity activity, ViewGroup fullscreenContainer) {
        if (this.fullscreenContainer == null || surfaceView == null) {
            return;
        }
        this.fullscreenContainer.removeView(surfaceView);
        // Reinserted at index 0 to stay under the container's other children; the argument
        // container is not used.
        container.addView(surfaceView, 0);
        this.fullscreenContainer = null;
    }

    @Override
    public boolean isFullscreen() {
        return fullscreenContainer != null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Each new surface, including after a move to or from full screen, is handed to the player
        // here; surfaceDestroyed detaches the old one.
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
