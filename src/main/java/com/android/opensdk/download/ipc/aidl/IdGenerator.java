package com.android.opensdk.download.ipc.aidl;

/**
 * Makes the download id of a task from its url and save path.
 */
public interface IdGenerator {
    int generate(String url, String savePath);
}
