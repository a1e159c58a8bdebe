package com.android.opensdk.download.ipc.aidl;

/**
 * What a download service delegate may be handed to report back to (no calls of its own yet).
 */
public interface ServiceCallback {
}
