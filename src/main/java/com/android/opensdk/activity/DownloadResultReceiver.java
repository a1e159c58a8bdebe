/*
 * Landing-page receiver that reacts to one decoded intent action by re-reading the network type
 * and reacting to the change.
 */
package com.android.opensdk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DownloadResultReceiver extends BroadcastReceiver {

    final LandingPageActivity activity;

    DownloadResultReceiver(LandingPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (com.Nordelix.ArrowHeroMustDie.XorStringDecoder.decode("", "").equals(action)) {
            int currentNetType = com.bd.sdk.opensdk.util.NetworkUtils.getNetworkType(activity.getApplicationContext());
            // deviceType holds the previously seen type. When it was 0 and a non-zero type now
            // appears, the target URL is reloaded.
            if (activity.deviceType == 0 && currentNetType != 0 && activity.webView != null && activity.targetUrl != null) {
                activity.webView.loadUrl(activity.targetUrl);
            }
            // The video controller hears about a change only when the type actually differs and
            // the user has not paused playback.
            if (activity.videoView != null && activity.videoView.getNativeVideoController() != null && !activity.isVideoPausedByUser && activity.deviceType != currentNetType) {
                ((com.bd.sdk.opensdk.core.video.nativevideo.NativeVideoController) activity.videoView.getNativeVideoController()).onNetworkChanged(context);
            }
            // The new type is stored last so that both checks above compare against the old value.
            activity.deviceType = currentNetType;
        }
    }
}
