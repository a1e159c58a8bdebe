package com.ss.android.ad.api.config;

import org.json.JSONObject;

/** The host app's settings for the download layer, as JSON. */
public interface AppConfigProvider {
    JSONObject getConfig();
}
