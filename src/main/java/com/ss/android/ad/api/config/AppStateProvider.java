package com.ss.android.ad.api.config;

import android.app.Activity;

import com.ss.android.ad.download.config.PermissionCallback;

/** Asks for runtime permissions from a screen and hands the answer to the callback. */
public interface AppStateProvider {
    void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
