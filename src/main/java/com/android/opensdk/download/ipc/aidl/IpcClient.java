package com.android.opensdk.download.ipc.aidl;

import android.content.Context;

import com.ss.android.socialbase.downloader.network.ConnectionFactory;

/**
 * What a host registers with the downloader (DownloaderRegistry.register): its context and the fetcher that opens
 * the download connections.
 */
public class IpcClient {
    private final Context context;
    private ConnectionFactory fetcher;

    public IpcClient(Context context) {
        this.context = context != null ? context.getApplicationContext() : null;
    }

    public IpcClient addFetcher(ConnectionFactory fetcher) {
        this.fetcher = fetcher;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public ConnectionFactory getFetcher() {
        return fetcher;
    }
}
