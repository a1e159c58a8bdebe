package com.bd.sdk.opensdk.downloadnew.core;

import android.app.Activity;
import android.view.View;

import com.bd.sdk.opensdk.TTAppDownloadListener;
import com.bd.sdk.opensdk.core.model.AdModel;

/**
 * Downloads (or opens) the app of a download ad.
 */
public interface AppDownloader {

    /** Told of the download events of ads; true when it handled the event itself. */
    interface EventListener {
        boolean onEvent(int index, AdModel model, String event, String from, Object extra);
    }

    void init();

    void addEventListener(int index, EventListener listener);

    void setActivity(Activity activity);

    void setView(View view);

    void setDownloadListener(TTAppDownloadListener listener);

    void onResume();

    void onPause();

    void onDestroy();

    boolean isInstalled();

    void download();

    void reset();

    /** Opens the deep link, else the installed app, else downloads. */
    void handleClick();

    /** Starts the download after the network check; false unless it was idle. */
    boolean performDownload();

    boolean openInstalledApp();

    /** Opens the ad's deep link when an app can take it. */
    boolean tryOpenUri();
}
