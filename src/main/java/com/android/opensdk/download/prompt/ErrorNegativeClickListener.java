/*
 * Closes the error activity when the negative button is pressed; unlike the positive button, it
 * leaves the download's data in place.
 */
package com.android.opensdk.download.prompt;

import android.content.DialogInterface;

class ErrorNegativeClickListener implements DialogInterface.OnClickListener {
    final DownloadErrorActivity activity;

    ErrorNegativeClickListener(DownloadErrorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
