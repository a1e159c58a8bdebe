package com.android.opensdk.activity;

import android.content.DialogInterface;

// Positive button of PermissionDialogActivity's message dialog (type 3): closes the screen
class PositiveClickListener implements DialogInterface.OnClickListener {
    final PermissionDialogActivity activity;
    final String callbackId;

    PositiveClickListener(PermissionDialogActivity activity, String callbackId) {
        this.activity = activity;
        this.callbackId = callbackId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
