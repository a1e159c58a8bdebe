/*
 * A single shared instance that asks for runtime permissions. request reports each already granted
 * permission at once. If nothing is missing, it finishes with onPermissionGranted(); otherwise it
 * stores the callback and asks the activity for the missing permissions. The activity must pass
 * its result to handleResult, which hands it to the stored callback and clears it. Only one
 * request can be pending, so a second request before the result replaces the first callback.
 */
package com.bd.sdk.opensdk.core.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and hands the answer to the callback of the request.
 */
public class PermissionManager {

    private static final PermissionManager instance = new PermissionManager();
    private static final int REQUEST_CODE = 0x7d0;
    private PermissionCallback pending;

    public static PermissionManager getInstance() {
        return instance;
    }

    public synchronized void request(Activity activity, String[] permissions, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Below API 23, permissions are granted at install, so every permission counts as
            // granted without a check.
            if (Build.VERSION.SDK_INT < 23 || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                if (callback != null) {
                    callback.onPermissionGranted(permission);
                }
            } else {
                missing.add(permission);
            }
        }
        if (missing.isEmpty() || Build.VERSION.SDK_INT < 23) {
            if (callback != null) {
                callback.onPermissionGranted();
            }
            return;
        }
        // Stored before the dialog opens, so that handleResult can find it; a later request
        // overwrites it.
        pending = callback;
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    /** Passes the result of the request on to its callback. */
    public synchronized void handleResult(Activity activity, String[] permissions, int[] grantResults) {
        PermissionCallback callback = pending;
        // Cleared before any check, so a result can reach its callback only once.
        pending = null;
        if (callback == null || permissions == null || grantResults == null) {
            return;
        }
        // all starts true only when both arrays have entries. An empty result, as when the dialog
        // is cancelled, never calls onPermissionGranted().
        boolean all = permissions.length > 0 && grantResults.length > 0;
        // Stops at the shorter array. For example, with 2 permissions and 1 result, only the first
        // permission is reported.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                callback.onPermissionGranted(permissions[i]);
            } else {
                all = false;
                callback.onPermissionDenied(permissions[i]);
            }
        }
        // Only the permissions in this result count. Those found granted in request were reported
        // there and are not part of this check.
        if (all) {
            callback.onPermissionGranted();
        }
    }
}
