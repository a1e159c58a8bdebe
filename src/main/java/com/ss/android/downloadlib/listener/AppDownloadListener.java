package com.ss.android.downloadlib.listener;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.opensdk.download.install.config.DialogBuilder;
import com.android.opensdk.download.install.config.ConditionChecker;
import com.ss.android.downloadlib.event.DownloadGlobalState;

/**
 * The download installer's host checks for the ad download layer: it acts once the layer has its context, the network
 * is read from the platform, and its prompts use the installer's default dialog.
 */
public class AppDownloadListener implements ConditionChecker {
    @Override
    public boolean isAllowed(Context context) {
        return DownloadGlobalState.getAppContext() != null;
    }

    @Override
    public boolean isConnected() {
        Context context = DownloadGlobalState.getAppContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    public DialogBuilder createDialogBuilder(Activity activity) {
        return null;
    }
}
