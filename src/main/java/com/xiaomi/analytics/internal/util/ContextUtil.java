/*
 * Context and package helpers for the analytics core. getAppContext picks the application context
 * and also records it for ResultChecker, which returns false until it has been called.
 * shouldKeepProcess looks up this process in the running-process list. computeFileHash returns the
 * SHA-1 of an APK's first signature, which ResultChecker compares against the app's own APK.
 */
package com.xiaomi.analytics.internal.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import java.io.File;
import java.util.List;

public class ContextUtil {

    public static Context getAppContext(Context context) {
        Context app = context.getApplicationContext();
        Context result = app != null ? app : context;
        // Side effect: ResultChecker.check needs this context to hash the app's own APK.
        ResultChecker.sContext = result;
        return result;
    }

    /** The process is kept while it is in the foreground. */
    public static boolean shouldKeepProcess(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == Process.myPid()) {
                        // Lower importance values are more important, so foreground and visible
                        // processes both pass this test.
                        return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
                    }
                }
            }
        } catch (Exception e) {
            // no process list
        }
        // The process was not found, or the list could not be read.
        return false;
    }

    /** SHA-1 of the first signing certificate of an APK file, or null when it has none or cannot be read. */
    @SuppressWarnings("deprecation")
    public static String computeFileHash(Context context, File apk) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (pi == null || pi.signatures == null || pi.signatures.length == 0) {
                return null;
            }
            // Example: a 20-byte SHA-1 digest becomes 40 lowercase hex characters.
            return Digest.hex("SHA-1", pi.signatures[0].toByteArray());
        } catch (Exception e) {
            return null;
        }
    }
}
