package com.bd.sdk.opensdk.util;

import com.android.opensdk.activity.PermissionDialogActivity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Asks the user to confirm a download in a message dialog ({@link PermissionDialogActivity}, type 3). The callback
 * waits under its id until the dialog hands the answer back through {@link #remove(String)}.
 */
public class DownloadPermissionDialog {

    public interface PermissionCallback {
        void onPositive();

        void onNegative();

        void onCancel();
    }

    private static final Map<String, PermissionCallback> callbacks = new ConcurrentHashMap<>();

    public static void show(String id, String title, String message, PermissionCallback callback) {
        if (id == null || callback == null) {
            return;
        }
        callbacks.put(id, callback);
        PermissionDialogActivity.startMessage(id, title, message);
    }

    /** The callback waiting under the id (taken out), or null. */
    public static PermissionCallback remove(String id) {
        return id == null ? null : callbacks.remove(id);
    }
}
