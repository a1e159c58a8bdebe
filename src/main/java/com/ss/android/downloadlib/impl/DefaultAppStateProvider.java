/*
 * Runs runtime permission requests through a given Activity and matches each answer to its
 * callback by a request code counted up from 1. Below API 23 the callback is granted at once,
 * without asking. Both methods are synchronized, so the counter and the callback array stay
 * consistent across threads. The Activity's result must be passed to onRequestPermissionsResult
 * for the callback to be found.
 */
package com.ss.android.downloadlib.impl;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.SparseArray;

import com.ss.android.ad.api.config.AppStateProvider;
import com.ss.android.ad.download.config.PermissionCallback;

/** Asks for permissions through the screen it is given and answers the callback kept under the request code. */
public class DefaultAppStateProvider implements AppStateProvider {
    private final SparseArray<PermissionCallback> callbacks = new SparseArray<>();
    private int nextRequestCode = 1;

    @Override
    public synchronized void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        if (Build.VERSION.SDK_INT < 23) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }
        // Each request gets a fresh code, e.g. 1 and then 2, and its callback is kept under that
        // code until the result arrives, even when the callback is null.
        int requestCode = nextRequestCode++;
        callbacks.put(requestCode, callback);
        activity.requestPermissions(permissions, requestCode);
    }

    @Override
    public synchronized void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = callbacks.get(requestCode);
        // The callback is removed before it is answered, so a result delivered twice for the same
        // code calls it only once.
        callbacks.remove(requestCode);
        if (callback == null) {
            return;
        }
        if (permissions != null && grantResults != null) {
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                // Only the first denied permission is reported, and the rest are not checked; e.g.
                // results {GRANTED, DENIED} for {A, B} give onDenied(B).
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    callback.onDenied(permissions[i]);
                    return;
                }
            }
        }
        // An empty result counts as a denial of the first permission, or of null when there is
        // none.
        if (grantResults == null || grantResults.length == 0) {
            callback.onDenied(permissions != null && permissions.length > 0 ? permissions[0] : null);
            return;
        }
        callback.onGranted();
    }
}
