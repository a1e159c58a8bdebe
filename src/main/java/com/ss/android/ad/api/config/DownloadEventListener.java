package com.ss.android.ad.api.config;

import android.content.Context;

import com.ss.android.ad.api.model.AdEvent;
import com.ss.android.ad.api.model.DownloadModel;
import com.ss.android.ad.download.model.AdConfig;

/** Told when an ad's download needs the SDK: to start it again or to show the ad's page instead. */
public interface DownloadEventListener {
    void onAdEvent(Context context, DownloadModel model, AdConfig config, AdEvent event);

    void onAdEventWithLabel(Context context, DownloadModel model, AdConfig config, AdEvent event, String label);
}
