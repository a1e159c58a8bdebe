/*
 * Runs on a background executor for NotificationService and checks whether the app holds the
 * required permission and the active network is connected. If both hold, it asks the download
 * dispatcher to resume downloads for a fixed two-entry list. Any exception is printed and
 * swallowed, so a failed check simply resumes nothing.
 */
package com.android.opensdk.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.android.opensdk.download.ipc.aidl.DownloadDispatcher;
import com.ss.android.socialbase.downloader.util.DownloadUtils;

import java.util.ArrayList;
import java.util.List;

class NetworkCheckRunnable implements Runnable {
    /**
     * The service supplies the context for both the permission check and the system service
     * lookup.
     */
    final NotificationService service;

    NetworkCheckRunnable(NotificationService notificationService) {
        this.service = notificationService;
    }

    @Override
    public void run() {
        try {
            if (DownloadUtils.hasPermission(this.service, XorStringDecoder.decode("", ""))) {
                ConnectivityManager connectivityManager = (ConnectivityManager) this.service.getSystemService(XorStringDecoder.decode("", ""));
                if (connectivityManager != null) {
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    // Nothing is resumed when there is no active network or it is not connected.
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                        List<String> list = new ArrayList<>();
                        list.add(XorStringDecoder.decode("", ""));
                        list.add(XorStringDecoder.decode("", ""));
                        Context applicationContext = this.service.getApplicationContext();
                        // The dispatcher is reached through the application context; if that is
                        // null the run ends without resuming.
                        if (applicationContext != null) {
                            DownloadDispatcher.getInstance(applicationContext).resumeDownloads(list);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
