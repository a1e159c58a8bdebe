package com.ss.android.ad.download.config;

/** The answer to a runtime permission request. */
public interface PermissionCallback {
    void onGranted();

    void onDenied(String permission);
}
