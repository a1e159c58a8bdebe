/*
 * Deduplicates one-time reports per install id for the life of the process. getInstance keeps one
 * ReportManager per id in a static map and creates it on first use. reportOnce then logs a tag
 * through SdkLogger only the first time that manager sees it. getInstance locks on the class and
 * reportOnce on the instance, so concurrent callers share one set per id.
 */
package com.bd.sdk.opensdk.core;

import com.bd.sdk.opensdk.util.SdkLogger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Remembers, per install id, which one-time reports were made in this run.
 */
public class ReportManager {

    private static final Map<String, ReportManager> instances = new HashMap<>();
    private final String installId;
    private final Set<String> reported = new HashSet<>();

    private ReportManager(String installId) {
        this.installId = installId;
    }

    public static synchronized ReportManager getInstance(String installId) {
        ReportManager manager = instances.get(installId);
        if (manager == null) {
            manager = new ReportManager(installId);
            instances.put(installId, manager);
        }
        return manager;
    }

    /** True the first time a tag is reported. */
    public synchronized boolean reportOnce(String tag) {
        // Set.add returns false for a tag already in the set. A repeat of the same tag for this id
        // therefore returns false and logs nothing.
        if (!reported.add(tag)) {
            return false;
        }
        SdkLogger.logTrace("ReportManager", installId + " " + tag);
        return true;
    }
}
