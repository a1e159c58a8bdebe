/*
 * Base for ad video players. play builds a MediaPlayer, adds a SurfaceView to the container and
 * prepares asynchronously. onPrepared seeks, starts and begins a 500 ms progress tick on the main
 * looper, which adds to playedTime and passes the position to the callback. Subclasses supply the
 * report hooks, which pause, resume, completion and error all go through. release tears down the
 * player, the tick and the surface, so play can be called again.
 */
package com.bd.sdk.opensdk.core.video.ads;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bd.sdk.opensdk.core.SdkConfig;
import com.bd.sdk.opensdk.core.model.AdModel;
import com.bd.sdk.opensdk.core.video.nativevideo.VideoStatus;
import com.bd.sdk.opensdk.util.SdkLogger;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Plays an ad's video (a MediaPlayer on a SurfaceView in the container) and reports start, pause, resume, break and
 * end through the hooks the ad views implement.
 */
public abstract class BaseVideoAdView implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, SurfaceHolder.Callback {

    private static final String TAG = "BaseVideoAdView";
    private static final long PROGRESS_INTERVAL_MS = 500;

    /**
     * Held weakly so the player does not keep an activity alive; play returns false once the
     * context is gone.
     */
    protected final WeakReference<Context> contextRef;
    protected final AdModel adModel;
    private final ViewGroup container;
    /** The video's length, ms. */
    protected long duration;
    /** Time played so far, ms. */
    protected long playedTime;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private SurfaceView surfaceView;
    private VideoStatus.Callback callback;
    private boolean muted;
    /**
     * Seek target for the next prepare. A value above 0 also makes onPrepared report a resume
     * instead of a start.
     */
    private long startPosition;
    private boolean prepared;
    private boolean paused;
    /**
     * Wall-clock time of the last tick or resume; each tick adds the gap since then to playedTime.
     */
    private long lastTick;

    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            // Stops rescheduling once the player is released or not yet prepared, which ends the
            // loop after release.
            if (player == null || !prepared) {
                return;
            }
            long now = System.currentTimeMillis();
            // Time spent paused is not counted, but lastTick still moves. For example, ticks at
            // 1000 and 1500 ms while playing add 500 ms.
            if (!paused) {
                playedTime += now - lastTick;
            }
            lastTick = now;
            if (callback != null) {
                callback.onVideoProgress(getCurrentPosition(), duration);
            }
            handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    public BaseVideoAdView(Context context, ViewGroup container, AdModel model) {
        this.contextRef = new WeakReference<>(context);
        this.container = container;
        this.adModel = model;
    }

    /**
     * setCallback and setVideoListener set the same single listener; the later call wins.
     */
    public void setCallback(VideoStatus.Callback callback) {
        this.callback = callback;
    }

    public void setVideoListener(VideoStatus.Callback callback) {
        this.callback = callback;
    }

    /**
     * Starts playing the video at path (a file, or a url read through the video cache) from startPosition (ms);
     * false when it cannot start.
     */
    public boolean play(String path, String adId, int width, int height, Map<String, String> headers, String extra,
                        long startPosition, boolean muted) {
        Context context = contextRef.get();
        if (context == null || path == null || path.length() == 0) {
            return false;
        }
        // Tears down any previous player and surface first, so one view plays one video at a time.
        release();
        this.muted = muted;
        this.startPosition = startPosition;
        try {
            player = new MediaPlayer();
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            // Urls beginning with http are played through the client's proxy url, so the video
            // cache serves them. Other paths go to the player as they are.
            player.setDataSource(path.startsWith("http") ? SdkConfig.getInstance().getClient().getProxyUrl(path) : path);
            if (container != null) {
                surfaceView = new SurfaceView(context);
                surfaceView.getHolder().addCallback(this);
                // The surface callback hands its holder to the player in surfaceCreated; until
                // then the player has no display.
                container.addView(surfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            player.prepareAsync();
            return true;
        } catch (Exception e) {
            SdkLogger.logFailure(TAG, "cannot play " + path, e);
            release();
            return false;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // Duration is read once here. Before prepare it stays 0, so getPlayPercent returns 0.
        duration = mp.getDuration();
        // Applies the mute flag saved by play, since setMute leaves the player alone until
        // prepared is true.
        setMute(muted);
        if (startPosition > 0) {
            mp.seekTo((int) startPosition);
        }
        mp.start();
        lastTick = System.currentTimeMillis();
        handler.post(progressTick);
        if (startPosition > 0) {
            reportPlayResume();
        } else {
            reportPlayStart();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Stops the tick before reporting, so no progress arrives after the end. Completion always
        // reports 100 percent.
        handler.removeCallbacks(progressTick);
        reportPlayOver();
        if (callback != null) {
            callback.onVideoComplete(duration, 100);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        handler.removeCallbacks(progressTick);
        reportPlayBreak();
        if (callback != null) {
            callback.onVideoError(getCurrentPosition(), getPlayPercent());
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    public void pause() {
        // Only a prepared, playing player pauses. The tick keeps running but stops adding time.
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
            paused = true;
            reportPlayPause();
        }
    }

    public void resume() {
        if (player != null && prepared && paused) {
            player.start();
            paused = false;
            // A fresh lastTick keeps the paused span out of playedTime.
            lastTick = System.currentTimeMillis();
            reportPlayResume();
        }
    }

    public void setMute(boolean muted) {
        this.muted = muted;
        if (player != null && prepared) {
            float volume = muted ? 0f : 1f;
            player.setVolume(volume, volume);
        }
    }

    public void release() {
        handler.removeCallbacks(progressTick);
        if (player != null) {
            try {
                player.release();
            } catch (Throwable ignored) {
            }
            player = null;
        }
        // Flags are cleared even when there was no player, which keeps pause, resume and the tick
        // inert until the next prepare.
        prepared = false;
        paused = false;
        if (surfaceView != null && container != null) {
            container.removeView(surfaceView);
        }
        surfaceView = null;
    }

    /** The play position, ms. */
    public long getCurrentPosition() {
        try {
            // Returns 0 before prepare, after release, or when the player throws in a bad state.
            return player != null && prepared ? player.getCurrentPosition() : 0;
        } catch (Throwable t) {
            return 0;
        }
    }

    public long getPosition() {
        return getCurrentPosition();
    }

    public long getCurrentTime() {
        return getCurrentPosition();
    }

    public int getPlayPercent() {
        // Clamped to 100; for example, position 15000 of 30000 ms gives 50.
        return duration <= 0 ? 0 : (int) Math.min(100, getCurrentPosition() * 100 / duration);
    }

    public int getPlayedPercent() {
        return getPlayPercent();
    }

    /** Time played so far, ms. */
    public long getPlayedTime() {
        return playedTime;
    }

    /**
     * Returns time played, the same as getPlayedTime, not the video length.
     */
    public long getPlayDuration() {
        return playedTime;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Attaches the new surface; surfaceDestroyed detaches it, so the player does not keep
        // drawing to a destroyed surface.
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

    protected abstract void reportPlayOver();

    protected abstract void reportPlayPause();

    protected abstract void reportPlayBreak();

    protected abstract void reportPlayStart();

    protected abstract void reportPlayResume();
}
