/*
 * Click handler that reports the video's current position and played percent as a JSON parameter
 * object through EventReporter.
 */
package com.android.opensdk.activity;

import android.view.View;

import org.json.JSONObject;

class ProgressReportClickListener implements View.OnClickListener {

    final BaseVideoActivity host;

    ProgressReportClickListener(BaseVideoActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        // Every throwable is swallowed, including the NullPointerException raised when
        // host.videoView is null, so a click never crashes and simply reports nothing.
        try {
            long timestamp = host.videoView.getCurrentPosition();
            int progress = host.videoView.getPlayedPercent();
            JSONObject param = new JSONObject();
            param.put(com.Nordelix.ArrowHeroMustDie.XorStringDecoder.decode("", ""), timestamp);
            param.put(com.Nordelix.ArrowHeroMustDie.XorStringDecoder.decode("", ""), progress);
            com.bd.sdk.opensdk.event.EventReporter.reportWithObject(host.context, host.adModel, com.Nordelix.ArrowHeroMustDie.XorStringDecoder.decode("", ""), com.Nordelix.ArrowHeroMustDie.XorStringDecoder.decode("", ""), param);
        } catch (Throwable ignored) {
        }
    }

}
