/*
 * Tracks runtime permission requests made through PermissionActivity. Each request gets a new
 * numeric string key, and its callback is parked in a concurrent map under that key. onGranted or
 * onDenied, given the key back, removes the callback and calls it. A key is answered at most once,
 * because the callback is removed on the first answer.
 */
package com.ss.android.downloadlib.installer;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.android.opensdk.transparent.PermissionActivity;
import com.ss.android.ad.download.config.PermissionCallback;
import com.ss.android.downloadlib.event.DownloadGlobalState;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runtime permissions of the download layer: a request goes through the transparent PermissionActivity under a key,
 * and its answer comes back here (onGranted/onDenied) to the callback kept under that key.
 */
public class PermissionHelper {
    private static final Map<String, PermissionCallback> pending = new ConcurrentHashMap<>();
    private static final AtomicInteger nextKey = new AtomicInteger();

    public static boolean hasPermission(String permission) {
        Context context = DownloadGlobalState.getAppContext();
        // Below API 23 the method returns true without any check, even with no context.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        return context != null && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissions(String[] permissions, PermissionCallback callback) {
        // Keys go "1", "2", "3" and so on; incrementAndGet keeps them distinct across threads.
        String key = String.valueOf(nextKey.incrementAndGet());
        if (callback != null) {
            // A null callback is not stored, but the activity is still launched.
            pending.put(key, callback);
        }
        PermissionActivity.launchWithPermissions(key, permissions);
    }

    public static void onGranted(String key) {
        // remove returns null for an unknown or already answered key, so nothing is called in that
        // case.
        PermissionCallback callback = key == null ? null : pending.remove(key);
        if (callback != null) {
            callback.onGranted();
        }
    }

    public static void onDenied(String key, String permission) {
        PermissionCallback callback = key == null ? null : pending.remove(key);
        if (callback != null) {
            callback.onDenied(permission);
        }
    }
}
