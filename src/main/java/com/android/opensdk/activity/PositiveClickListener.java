/*
 * Takes the callback that waits under callbackId out of DownloadPermissionDialog's registry and
 * passes the user's acceptance to it. Whether or not a callback was found,
 * PermissionDialogActivity then finishes.
 */
package com.android.opensdk.activity;

import android.content.DialogInterface;

import com.bd.sdk.opensdk.util.DownloadPermissionDialog;

// Positive button of PermissionDialogActivity's message dialog (type 3): tells the waiting callback, then closes the screen
class PositiveClickListener implements DialogInterface.OnClickListener {
    final PermissionDialogActivity activity;
    final String callbackId;

    PositiveClickListener(PermissionDialogActivity activity, String callbackId) {
        this.activity = activity;
        this.callbackId = callbackId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A null result means nothing waits under this id, and the step is skipped.
        DownloadPermissionDialog.PermissionCallback callback = DownloadPermissionDialog.remove(callbackId);
        if (callback != null) {
            callback.onPositive();
        }
        // Runs after the callback and outside the null check, so the screen closes in every case.
        activity.finish();
    }
}
