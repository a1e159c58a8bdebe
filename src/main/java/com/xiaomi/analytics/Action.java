package com.xiaomi.analytics;

import org.json.JSONObject;

/**
 * An event to track: its parameters as a JSON object.
 */
public class Action {
    final JSONObject mContent = new JSONObject();

    void putParam(String key, Object value) {
        try {
            mContent.put(key, value);
        } catch (Exception e) {
            // a null key is dropped
        }
    }

    JSONObject getContent() {
        return mContent;
    }
}
