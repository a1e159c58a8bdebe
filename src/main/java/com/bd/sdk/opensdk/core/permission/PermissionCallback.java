package com.bd.sdk.opensdk.core.permission;

/**
 * The answer to a permission request.
 */
public abstract class PermissionCallback {

    /** All permissions asked for are granted. */
    public abstract void onPermissionGranted();

    /** One permission was granted. */
    public void onPermissionGranted(String permission) {
    }

    /** One permission was refused. */
    public void onPermissionDenied(String permission) {
    }
}
