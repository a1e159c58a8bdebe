package com.android.opensdk.download.prompt;

import android.content.DialogInterface;

/**
 * A cancelled confirm prompt leaves the download as it is and moves on to the next queued prompt.
 */
class ConfirmCancelListener implements DialogInterface.OnCancelListener {
    final DownloadConfirmActivity activity;

    ConfirmCancelListener(DownloadConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.resetAndshowDialog();
    }
}
