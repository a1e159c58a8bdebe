package com.android.opensdk.download.install.config;

import android.content.Context;

import com.ss.android.socialbase.downloader.info.DownloadInfo;

/**
 * Host callbacks of the download installer (ss's DownloadStatusHandler implements it).
 */
public interface ConfigProvider {
    /** The downloaded APK's package differs from the expected one. */
    void onPackageMismatch(int downloadId, int type, String expected, String actual, String extra);

    /** True when a mismatching APK must not be installed. */
    boolean shouldBlock();

    /** True when the host takes over the install, so the installer is not launched. */
    boolean confirmInstall(int downloadId, boolean isBackground);

    void onStatusChanged(int downloadId, int type, String packageName, int status, long elapsedTime);

    /** A package was added or replaced. */
    void onPackageEvent(Context context, String packageName);

    void onDownloadInfoReported(DownloadInfo downloadInfo);
}
