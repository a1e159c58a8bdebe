package com.ss.android.ad.api.config;

/** Asked whether an install may go on. */
public interface AppLifecycleHook {
    boolean isAllowed(boolean flag);
}
