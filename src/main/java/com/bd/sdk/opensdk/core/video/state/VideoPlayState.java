/*
 * Lists the states a video player can be in, with helpers that test for them. isStopped also
 * counts IDLE, so a player that never started reads as stopped.
 */
package com.bd.sdk.opensdk.core.video.state;

/**
 * The state of a video player.
 */
public enum VideoPlayState {
    IDLE, PLAYING, PAUSED, STOPPED, COMPLETED;

    public boolean isPlaying() {
        return this == PLAYING;
    }

    public boolean isPaused() {
        return this == PAUSED;
    }

    public boolean isStopped() {
        return this == STOPPED || this == IDLE;
    }

    public boolean isCompleted() {
        return this == COMPLETED;
    }
}
