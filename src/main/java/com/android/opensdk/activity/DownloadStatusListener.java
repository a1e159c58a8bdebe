/*
 * Reflects app download progress on WebAdActivity's action button: each downloader callback hands
 * a label to updateButtonText, and idle restores the ad's own label from getButtonText. Because
 * updateButtonText ignores empty text and posts to the button, callbacks may arrive on any thread
 * and never blank the button.
 */
package com.android.opensdk.activity;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.bd.sdk.opensdk.TTAppDownloadListener;

/**
 * Download status listener for WebAdActivity.
 * Updates the button text based on download state.
 */
class DownloadStatusListener implements TTAppDownloadListener {
    /**
     * Set once in the constructor; callbacks reach the button only through this activity.
     */
    final WebAdActivity activity;

    DownloadStatusListener(WebAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadActive(long totalBytes, long currentBytes, String fileName, String appName) {
        activity.updateButtonText(XorStringDecoder.decode("", ""));
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currentBytes, String fileName, String appName) {
        activity.updateButtonText(XorStringDecoder.decode("", ""));
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        activity.updateButtonText(XorStringDecoder.decode("", ""));
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currentBytes, String fileName, String appName) {
        activity.updateButtonText(XorStringDecoder.decode("", ""));
    }

    @Override
    public void onIdle() {
        // Idle means no download is running, so the label falls back to the ad-supplied text
        // instead of a state label.
        activity.updateButtonText(activity.getButtonText());
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        activity.updateButtonText(XorStringDecoder.decode("", ""));
    }
}
