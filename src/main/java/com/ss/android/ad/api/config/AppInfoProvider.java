package com.ss.android.ad.api.config;

/** Whether the host app is ready for the download layer's own reports and installs. */
public interface AppInfoProvider {
    boolean isActive();
}
