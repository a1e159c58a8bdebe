package com.bd.sdk.opensdk.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-slot settings of the SDK, by code id.
 */
public class SdkSettings {

    /** The settings of one slot. */
    public static class SlotSettings {
        /** 1: preload the video only on Wi-Fi. */
        public int preloadMode;
        /** Percent of the video after which the reward is asked for. */
        public int rewardThreshold;
        /** Whether the skip button waits for the countdown. */
        public boolean countdownRequired;
    }

    private final Map<String, SlotSettings> slots = new HashMap<>();

    public synchronized SlotSettings getSlotSettings(String codeId) {
        SlotSettings settings = slots.get(codeId);
        if (settings == null) {
            settings = new SlotSettings();
            slots.put(codeId, settings);
        }
        return settings;
    }

    public boolean isCountdownRequired(String codeId) {
        return getSlotSettings(codeId).countdownRequired;
    }
}
