package com.bd.sdk.opensdk.core.config;

import org.json.JSONObject;

/**
 * A config kept across runs and updated from the server's JSON.
 */
public interface ConfigLoader {
    void loadFromPrefs();

    void updateFromJson(JSONObject json);
}
