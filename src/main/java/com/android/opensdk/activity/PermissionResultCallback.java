/*
 * Finishes PermissionDialogActivity as soon as the permission request resolves. A grant and a
 * denial are handled alike, and the name of the denied permission is not looked at.
 */
package com.android.opensdk.activity;

import com.bd.sdk.opensdk.core.permission.PermissionCallback;

// Answer to PermissionDialogActivity's request for the given permissions (type 4): closes the screen
class PermissionResultCallback extends PermissionCallback {
    final PermissionDialogActivity activity;
    final String callbackId;

    PermissionResultCallback(PermissionDialogActivity activity, String callbackId) {
        this.activity = activity;
        this.callbackId = callbackId;
    }

    @Override
    public void onPermissionGranted() {
        activity.finish();
    }

    @Override
    public void onPermissionDenied(String permission) {
        // A denial finishes the activity just as a grant does.
        activity.finish();
    }
}
