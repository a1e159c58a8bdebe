/*
 * Parses the per-ad settings stored under a prefs name and key. The stored value is a JSON object,
 * and each of its members becomes one EventDispatcher.AdSettings under the member's name. Members
 * for which parse returns null are left out.
 */
package com.ss.android.downloadlib.event;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** Reads the stored per-ad settings: a JSON object in the prefs, one entry per key. */
class AdSettingsStore {
    Map<String, EventDispatcher.AdSettings> loadSettings(String prefsName, String key) {
        Map<String, EventDispatcher.AdSettings> settings = new HashMap<>();
        Context context = DownloadGlobalState.getAppContext();
        if (context == null) {
            return settings;
        }
        try {
            String json = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, "");
            // No stored value yields an empty map; so do a missing context and malformed JSON, the
            // latter through the catch.
            if (TextUtils.isEmpty(json)) {
                return settings;
            }
            JSONObject root = new JSONObject(json);
            for (Iterator<String> keys = root.keys(); keys.hasNext(); ) {
                String name = keys.next();
                // optJSONObject gives null for a member that is not an object, and whatever parse
                // returns is kept only when it is not null.
                EventDispatcher.AdSettings adSettings = EventDispatcher.AdSettings.parse(root.optJSONObject(name));
                if (adSettings != null) {
                    settings.put(name, adSettings);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return settings;
    }
}
