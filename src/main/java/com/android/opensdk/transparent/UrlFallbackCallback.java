package com.android.opensdk.transparent;

import com.ss.android.ad.download.config.PermissionCallback;
import com.ss.android.downloadlib.installer.AppUtils;
import com.ss.android.downloadlib.installer.PermissionHelper;

// Answer to PermissionActivity's permission request (type 1): handed to the code that asked under its id, then the
// screen closes
class UrlFallbackCallback implements PermissionCallback {
    final PermissionActivity activity;
    final String permissionId;

    UrlFallbackCallback(PermissionActivity activity, String permissionId) {
        this.activity = activity;
        this.permissionId = permissionId;
    }

    @Override
    public void onGranted() {
        PermissionHelper.onGranted(permissionId);
        AppUtils.finishActivity(activity);
    }

    @Override
    public void onDenied(String permission) {
        PermissionHelper.onDenied(permissionId, permission);
        AppUtils.finishActivity(activity);
    }
}
