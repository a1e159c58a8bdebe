/*
 * Callbacks a full-screen video ad fires as it is shown, clicked, skipped, completed and closed.
 */
package com.bd.sdk.opensdk;

/**
 * A loaded full-screen video ad.
 */
public interface TTFullScreenVideoAd {

    interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
