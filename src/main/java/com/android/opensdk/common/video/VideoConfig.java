package com.android.opensdk.common.video;

import org.json.JSONObject;

/**
 * Playback state of a feed video handed to the landing page (AdLauncher puts it in the intent as JSON, LandingPageActivity
 * reads it back to continue where the feed stopped).
 */
public class VideoConfig {
    public long position;
    public long totalDuration;
    public boolean isComplete;
    public int playState;

    public static VideoConfig fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        VideoConfig config = new VideoConfig();
        config.position = json.optLong("position", 0L);
        config.totalDuration = json.optLong("totalDuration", 0L);
        config.isComplete = json.optBoolean("isComplete", false);
        config.playState = json.optInt("playState", 0);
        return config;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("position", position);
            json.put("totalDuration", totalDuration);
            json.put("isComplete", isComplete);
            json.put("playState", playState);
        } catch (Exception e) {
        }
        return json;
    }
}
