package com.bd.sdk.opensdk.core.video.nativevideo;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Full-screen control of a feed video.
 */
public interface VideoPlaybackController {

    void enterFullscreen(Activity activity, ViewGroup fullscreenContainer);

    /** Puts the video back into its view; the arguments may be null (the view it came from). */
    void exitFullscreen(Activity activity, ViewGroup fullscreenContainer);

    boolean isFullscreen();
}
