package com.ss.android.downloadlib;

import android.content.Context;

/** The install side's start: ad records of apps installed while the app was away are reported, stale ones dropped. */
public class InstallTask {
    public static void init(Context context) {
        if (context != null) {
            DownloadAdManager.getInstance().cleanExpiredRecords(0);
        }
    }
}
