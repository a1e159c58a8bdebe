package com.ss.android.downloadlib;

import com.ss.android.api.download.AppStatusListener;

/** The app-state listener DownloadSdk hands out (its members are not called in this tree). */
public class AppStatusMonitor implements AppStatusListener {
}
