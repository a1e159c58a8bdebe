package com.android.opensdk.activity;

import android.content.DialogInterface;

// Cancel of PermissionDialogActivity's message dialog (type 3): closes the screen
class CancelListener implements DialogInterface.OnCancelListener {
    final PermissionDialogActivity activity;
    final String callbackId;

    CancelListener(PermissionDialogActivity activity, String callbackId) {
        this.activity = activity;
        this.callbackId = callbackId;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
