package com.ss.android.api.download;

/** Hears the host app's state (DownloadSdk.getAppStatusListener; no member is called in this tree). */
public interface AppStatusListener {
}
