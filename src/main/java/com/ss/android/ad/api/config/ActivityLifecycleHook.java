package com.ss.android.ad.api.config;

/** Told by CleanupTask before it deletes old download files. */
public interface ActivityLifecycleHook {
    void onCleanupStart();
}
