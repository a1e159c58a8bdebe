/*
 * Adapts the SDK's app-download listener to the hosting video activity. Each of the six callbacks
 * forwards to host.dispatchDownloadEvent with a decoded event label, the progress counts and the
 * file and app names. As a result, every download state change reaches the activity through that
 * one method.
 */
package com.android.opensdk.activity;

import com.bd.sdk.opensdk.TTAppDownloadListener;

class AppDownloadStatusListener implements TTAppDownloadListener {

    final BaseVideoActivity host;

    AppDownloadStatusListener(BaseVideoActivity host) {
        this.host = host;
    }

    @Override
    public void onDownloadActive(long current, long total, String fileName, String appName) {
        host.dispatchDownloadEvent(com.Nordelix.ArrowHeroMustDie.XorStringDecoder.decode("", ""), current, total, fileName, appName);
    }

    @Override
    public void onDownloadFailed(long current, long total, String fileName, String appName) {
        host.dispatchDownloadEvent(com.Nordelix.ArrowHeroMustDie.XorStringDecoder.decode("", ""), current, total, fileName, appName);
    }

    @Override
    public void onDownloadFinished(long total, String fileName, String appName) {
        // Finish has no current count, so the total goes in the current slot and the total slot is
        // 0. For example, a 5000000-byte download arrives as current 5000000 and total 0.
        host.dispatchDownloadEvent(com.Nordelix.ArrowHeroMustDie.XorStringDecoder.decode("", ""), total, 0, fileName, appName);
    }

    @Override
    public void onDownloadPaused(long current, long total, String fileName, String appName) {
        host.dispatchDownloadEvent(com.Nordelix.ArrowHeroMustDie.XorStringDecoder.decode("", ""), current, total, fileName, appName);
    }

    @Override
    public void onIdle() {
        // Idle carries no data, so both counters are 0 and both names are empty strings.
        host.dispatchDownloadEvent(com.Nordelix.ArrowHeroMustDie.XorStringDecoder.decode("", ""), 0, 0, "", "");
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        host.dispatchDownloadEvent(com.Nordelix.ArrowHeroMustDie.XorStringDecoder.decode("", ""), 0, 0, fileName, appName);
    }

}
