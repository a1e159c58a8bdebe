package com.ss.android.downloadlib.installer;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.ss.android.downloadlib.event.DownloadGlobalState;
import com.ss.android.socialbase.downloader.logging.Logger;

import java.io.File;

/** Facts about installed packages' APK files. */
public class ApkUtils {
    // the digest of the installed package's APK file, null when it is not installed
    public static String readPackageApk(String packageName) {
        Context context = DownloadGlobalState.getAppContext();
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return TextUtils.isEmpty(info.sourceDir) ? null : AppUtils.computeFileDigest(new File(info.sourceDir));
        } catch (Exception e) {
            return null;
        }
    }

    // Changing the platform's package installer is not done in this build; the request is logged.
    public static void hookPackageInstaller() {
        Logger.logMessage("hookPackageInstaller: not supported");
    }
}
