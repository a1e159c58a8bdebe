package com.bd.sdk.opensdk.core;

import com.bd.sdk.opensdk.util.SdkLogger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Remembers, per install id, which one-time reports were made in this run.
 */
public class ReportManager2 {

    private static final Map<String, ReportManager2> instances = new HashMap<>();
    private final String installId;
    private final Set<String> reported = new HashSet<>();

    private ReportManager2(String installId) {
        this.installId = installId;
    }

    public static synchronized ReportManager2 getInstance(String installId) {
        ReportManager2 manager = instances.get(installId);
        if (manager == null) {
            manager = new ReportManager2(installId);
            instances.put(installId, manager);
        }
        return manager;
    }

    /** True the first time a tag is reported. */
    public synchronized boolean reportOnce(String tag) {
        if (!reported.add(tag)) {
            return false;
        }
        SdkLogger.logTrace("ReportManager2", installId + " " + tag);
        return true;
    }
}
