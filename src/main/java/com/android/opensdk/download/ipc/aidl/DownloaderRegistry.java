package com.android.opensdk.download.ipc.aidl;

/**
 * Takes the host's IpcClient: its context becomes the downloader's and its fetcher opens the engine's connections.
 */
public class DownloaderRegistry {
    public static void register(IpcClient ipcClient) {
        if (ipcClient == null) {
            return;
        }
        if (ipcClient.getContext() != null) {
            AppContextHolder.setContext(ipcClient.getContext());
        }
        if (ipcClient.getFetcher() != null) {
            AppContextHolder.setConnectionFactory(ipcClient.getFetcher());
        }
    }
}
