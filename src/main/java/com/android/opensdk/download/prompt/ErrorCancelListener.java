/*
 * Closes the error activity when its dialog is cancelled, and does nothing to the failed download.
 */
package com.android.opensdk.download.prompt;

import android.content.DialogInterface;

class ErrorCancelListener implements DialogInterface.OnCancelListener {
    final DownloadErrorActivity activity;

    ErrorCancelListener(DownloadErrorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
