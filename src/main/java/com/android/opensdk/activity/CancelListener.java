/*
 * Reports a cancelled message dialog to the callback waiting under its id, then finishes the
 * permission screen.
 */
package com.android.opensdk.activity;

import android.content.DialogInterface;

import com.bd.sdk.opensdk.util.DownloadPermissionDialog;

// Cancel of PermissionDialogActivity's message dialog (type 3): tells the waiting callback, then closes the screen
class CancelListener implements DialogInterface.OnCancelListener {
    final PermissionDialogActivity activity;
    final String callbackId;

    CancelListener(PermissionDialogActivity activity, String callbackId) {
        this.activity = activity;
        this.callbackId = callbackId;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The callback is removed rather than read, so it fires at most once; an unknown or
        // already taken id gives null.
        DownloadPermissionDialog.PermissionCallback callback = DownloadPermissionDialog.remove(callbackId);
        if (callback != null) {
            callback.onCancel();
        }
        // Runs whether or not a callback was found, so the screen never outlives its dialog.
        activity.finish();
    }
}
