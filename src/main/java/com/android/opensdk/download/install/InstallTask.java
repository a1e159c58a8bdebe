/*
 * Looks for the downloaded file under the download's save path, reads it as an APK, and reports
 * the package name found to the host's ConfigProvider. The report also carries the download id,
 * the download's elapsed time, type 1 and status -3. An empty path or name, an archive the
 * PackageManager cannot read, or any exception ends the task without a report.
 */
package com.android.opensdk.download.install;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.android.opensdk.download.install.config.ConfigProvider;
import com.ss.android.socialbase.downloader.info.DownloadInfo;

import java.io.File;

/**
 * After the installer is opened for a download: reads the package name out of the downloaded APK and reports
 * the install start (type 1, status -3) to the host.
 */
class InstallTask implements Runnable {
    final Context context;
    final DownloadInfo downloadInfo;
    final ConfigProvider callback;

    /**
     * The DownloadService serves as the Context for the PackageManager lookup.
     */
    InstallTask(DownloadService service, DownloadInfo downloadInfo, ConfigProvider callback) {
        this.context = service;
        this.downloadInfo = downloadInfo;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            if (TextUtils.isEmpty(downloadInfo.getSavePath()) || TextUtils.isEmpty(downloadInfo.getUrl())) {
                return;
            }
            // The file name is whatever getUrl returns, placed under the save path.
            File file = new File(downloadInfo.getSavePath(), downloadInfo.getUrl());
            // Flags 0 ask for the basic package fields only. The result is null when the file is
            // not a readable APK.
            PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 0);
            if (packageInfo == null || TextUtils.isEmpty(packageInfo.packageName)) {
                return;
            }
            callback.onStatusChanged(downloadInfo.getDownloadId(), 1, packageInfo.packageName, -3,
                    downloadInfo.getElapsedTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
