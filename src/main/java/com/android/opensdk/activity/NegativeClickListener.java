package com.android.opensdk.activity;

import android.content.DialogInterface;

// Negative button of PermissionDialogActivity's message dialog (type 3): closes the screen
class NegativeClickListener implements DialogInterface.OnClickListener {
    final PermissionDialogActivity activity;
    final String callbackId;

    NegativeClickListener(PermissionDialogActivity activity, String callbackId) {
        this.activity = activity;
        this.callbackId = callbackId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
