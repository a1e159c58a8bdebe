/*
 * Filters download-manager events for the video activity and reports some of them itself. An event
 * is handled only when it has code 1, a non-null ad model, and a non-empty name and key. Its
 * name/key pair is then matched against decoded constants and reported through EventReporter, and
 * the method returns false. Every other event returns true. The video branches read playback state
 * from host.videoView and choose a label from host.videoListener, a flag that PositionTrackingView
 * sets.
 */
package com.android.opensdk.activity;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

class DownloadEventCallback implements com.bd.sdk.opensdk.downloadnew.core.AppDownloader.EventListener {

    final BaseVideoActivity host;

    DownloadEventCallback(BaseVideoActivity host) {
        this.host = host;
    }

    @Override
    public boolean onEvent(int eventCode, com.bd.sdk.opensdk.core.model.AdModel adModel, String eventName, String eventKey, Object eventData) {
        // Any other code gets the same true result as an unmatched event at the end.
        if (eventCode != 1) {
            return true;
        }
        if (adModel != null && !TextUtils.isEmpty(eventName) && !TextUtils.isEmpty(eventKey)) {
            if (eventName.equals(com.Nordelix.ArrowHeroMustDie.XorStringDecoder.decode("", "")) && eventKey.equals(com.Nordelix.ArrowHeroMustDie.XorStringDecoder.decode("", ""))) {
                // Position and percent stay 0 when no video view is attached, so the report still
                // goes out with zeros instead of throwing.
                long videoTimeStamp = 0;
                int videoProgress = 0;
                if (host.videoView != null) {
                    videoTimeStamp = host.videoView.getCurrentPosition();
                    videoProgress = host.videoView.getPlayedPercent();
                }
                // The item label depends on videoListener, which reflects whether the last
                // interacted view had one particular resource id.
                String itemKey = com.Nordelix.ArrowHeroMustDie.XorStringDecoder.decode(host.videoListener ? "" : "", "");
                JSONObject param = null;
                // param is created before the first put, so a JSONException leaves a partial or
                // empty object and the report is still sent.
                try {
                    param = new JSONObject();
                    param.put(com.Nordelix.ArrowHeroMustDie.XorStringDecoder.decode("", ""), videoTimeStamp);
                    param.put(com.Nordelix.ArrowHeroMustDie.XorStringDecoder.decode("", ""), videoProgress);
                } catch (JSONException ignored) {
                }
                com.bd.sdk.opensdk.event.EventReporter.reportWithObject(host.context, host.adModel, com.Nordelix.ArrowHeroMustDie.XorStringDecoder.decode("", ""), itemKey, param);
                return false;
            } else if (eventName.equals(com.Nordelix.ArrowHeroMustDie.XorStringDecoder.decode("", "")) && eventKey.equals(com.Nordelix.ArrowHeroMustDie.XorStringDecoder.decode("", ""))) {
                String itemKey = com.Nordelix.ArrowHeroMustDie.XorStringDecoder.decode(host.videoListener ? "" : "", "");
                com.bd.sdk.opensdk.event.EventReporter.reportWithObject(host.context, host.adModel, com.Nordelix.ArrowHeroMustDie.XorStringDecoder.decode("", ""), itemKey, null);
                return false;
            } else if (eventName.equals(com.Nordelix.ArrowHeroMustDie.XorStringDecoder.decode("", "")) || eventName.equals(com.Nordelix.ArrowHeroMustDie.XorStringDecoder.decode("", ""))) {
                if (eventKey.equals(com.Nordelix.ArrowHeroMustDie.XorStringDecoder.decode("", ""))) {
                    com.bd.sdk.opensdk.event.EventReporter.reportBasic(host, host.adModel, eventName, com.Nordelix.ArrowHeroMustDie.XorStringDecoder.decode("", ""));
                    return false;
                } else if (eventKey.equals(com.Nordelix.ArrowHeroMustDie.XorStringDecoder.decode("", ""))) {
                    com.bd.sdk.opensdk.event.EventReporter.reportBasic(host, host.adModel, eventName, com.Nordelix.ArrowHeroMustDie.XorStringDecoder.decode("", ""));
                    return false;
                } else if (eventKey.equals(com.Nordelix.ArrowHeroMustDie.XorStringDecoder.decode("", ""))) {
                    // The third key goes through reportExposure with host.context, while the first
                    // two pass the host activity itself.
                    com.bd.sdk.opensdk.event.EventReporter.reportExposure(host.context, host.adModel, eventName, com.Nordelix.ArrowHeroMustDie.XorStringDecoder.decode("", ""));
                    return false;
                }
            }
        }
        // Name/key combinations that match no branch fall through to true.
        return true;
    }

}
