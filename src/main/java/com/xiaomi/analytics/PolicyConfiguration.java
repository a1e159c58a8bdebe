package com.xiaomi.analytics;

import com.xiaomi.analytics.internal.module.AnalyticsModule;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Default upload policies by event type, applied to each analytics core as it is loaded.
 */
public class PolicyConfiguration {
    private final Map<String, String> mPolicies = new LinkedHashMap<>();

    public void apply(AnalyticsModule core) {
        if (core == null) {
            return;
        }
        for (Map.Entry<String, String> entry : mPolicies.entrySet()) {
            core.setDefaultPolicy(entry.getKey(), entry.getValue());
        }
    }
}
