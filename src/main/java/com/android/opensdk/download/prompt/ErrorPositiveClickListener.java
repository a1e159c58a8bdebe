/*
 * Handles the error prompt's positive button. It clears the stored id's download data through
 * DownloadDispatcher, then starts an ACTION_VIEW intent on the info's task key. It finishes the
 * activity whether or not the launch succeeds.
 */
package com.android.opensdk.download.prompt;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.android.opensdk.download.ipc.aidl.DownloadDispatcher;
import com.ss.android.socialbase.downloader.info.DownloadInfo;

/**
 * Confirming the error prompt drops the failed download and opens its url outside the app.
 */
class ErrorPositiveClickListener implements DialogInterface.OnClickListener {
    final DownloadErrorActivity activity;
    final DownloadInfo info;
    final int id;

    ErrorPositiveClickListener(DownloadErrorActivity activity, DownloadInfo info, int id) {
        this.activity = activity;
        this.info = info;
        this.id = id;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Clearing comes first, so the data is gone even if no app can open the address.
        DownloadDispatcher.getInstance(activity.getApplicationContext()).clearDownloadData(id);
        try {
            // Any exception from parsing or launching, such as when no activity handles the uri,
            // is printed and swallowed so that finish still runs.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getTaskKey()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.finish();
    }
}
