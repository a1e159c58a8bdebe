/*
 * Keeps the landing page's action button label in step with the app download lifecycle reported
 * through TTAppDownloadListener. Each callback relabels the button through
 * LandingPageActivity.setButtonText: idle restores the activity's own text, and every other state
 * sets a fixed label from StringDecoder.
 */
package com.android.opensdk.activity;

import com.Nordelix.ArrowHeroMustDie.StringDecoder;
import com.bd.sdk.opensdk.TTAppDownloadListener;

class DownloadStateListener implements TTAppDownloadListener {
    /**
     * Activity whose button is relabelled; it is held for as long as the listener lives.
     */
    final LandingPageActivity activity;

    DownloadStateListener(LandingPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIdle() {
        // Idle takes the label the activity builds itself, so a reset download shows the original
        // call to action again.
        LandingPageActivity.setButtonText(activity, activity.getButtonText());
    }

    @Override
    public void onDownloadActive(long v, long c, String name, String desc) {
        LandingPageActivity.setButtonText(activity, StringDecoder.decode("", ""));
    }

    @Override
    public void onDownloadPaused(long v, long c, String name, String desc) {
        LandingPageActivity.setButtonText(activity, StringDecoder.decode("", ""));
    }

    @Override
    public void onDownloadFailed(long v, long c, String name, String desc) {
        LandingPageActivity.setButtonText(activity, StringDecoder.decode("", ""));
    }

    @Override
    public void onDownloadFinished(long len, String name, String desc) {
        LandingPageActivity.setButtonText(activity, StringDecoder.decode("", ""));
    }

    @Override
    public void onInstalled(String name, String desc) {
        LandingPageActivity.setButtonText(activity, StringDecoder.decode("", ""));
    }
}
