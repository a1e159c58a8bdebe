package com.bd.sdk.opensdk.core.video.nativevideo;

import android.content.Context;
import android.widget.FrameLayout;

import com.bd.sdk.opensdk.core.model.AdModel;

/**
 * The view of an ad's feed video; its controller plays it.
 */
public class NativeVideoTsView extends FrameLayout {

    private final AdModel adModel;
    private final NativeVideoController controller;
    private boolean inDetail;
    private boolean videoComplete;
    private boolean quiet = true;

    public NativeVideoTsView(Context context, AdModel adModel, boolean autoPlay) {
        super(context);
        this.adModel = adModel;
        this.controller = new NativeVideoController(context, this);
    }

    public NativeVideoController getNativeVideoController() {
        return controller;
    }

    public void setIsInDetail(boolean inDetail) {
        this.inDetail = inDetail;
    }

    /** Whether the video may play to its end here. */
    public void setVideoComplete(boolean videoComplete) {
        this.videoComplete = videoComplete;
    }

    public void setIsQuiet(boolean quiet) {
        this.quiet = quiet;
        controller.setMuted(quiet);
    }

    /**
     * Plays the ad's video from position (ms); pausedByUser keeps it paused. False when there is no video.
     */
    public boolean startPlay(long position, boolean firstLoad, boolean pausedByUser) {
        if (adModel == null || adModel.getVideoInfo() == null || pausedByUser) {
            return false;
        }
        if (position > 0) {
            controller.setResumePosition(position);
        }
        return controller.play(adModel.getVideoInfo().getVideoUrl());
    }
}
