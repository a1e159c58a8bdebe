package com.ss.android.downloadlib;

import android.content.Context;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.android.opensdk.download.install.AppDownloadManager;
import com.android.opensdk.download.ipc.aidl.DownloadDispatcher;
import com.ss.android.ad.api.model.AdEvent;
import com.ss.android.ad.api.model.DownloadModel;
import com.ss.android.ad.download.model.AdConfig;
import com.ss.android.ad.download.model.DownloadStatusCallback;
import com.ss.android.api.download.AppStatusListener;
import com.ss.android.downloadad.core.DownloadAdEventHandler;
import com.ss.android.downloadlib.event.DownloadGlobalState;
import com.ss.android.downloadlib.listener.AppDownloadListener;
import com.ss.android.downloadlib.listener.DownloadStatusHandler;

public class DownloadSdk {
    private Downloader downloader;
    private AppStatusListener appStatusListener;
    private DownloadAdEventHandler adManager;
    private static volatile DownloadSdk sInstance;

    private DownloadSdk(Context context) {
        this.downloader = DownloadListenerRegistry.getInstance();
        this.appStatusListener = new AppStatusMonitor();
        init(context);
    }

    public static DownloadSdk getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DownloadSdk.class) {
                if (sInstance == null) {
                    sInstance = new DownloadSdk(context);
                }
            }
        }
        return sInstance;
    }

    private void init(Context context) {
        DownloadGlobalState.setAppContext(context);
        InstallTask.init(context);
        DownloadDispatcher.getInstance(DownloadGlobalState.getAppContext());
        AppDownloadManager.getInstance().init(DownloadGlobalState.getAppContext(), XorStringDecoder.decode("", ""), new AppDownloadListener(), new DownloadStatusHandler(context), new DownloadStatusListener());
    }

    private Downloader getDownloader() {
        return this.downloader;
    }

    public AppStatusListener getAppStatusListener() {
        return this.appStatusListener;
    }

    public DownloadAdEventHandler getAdManager() {
        if (this.adManager == null) {
            this.adManager = DownloadAdManager.getInstance();
        }
        return this.adManager;
    }

    @Deprecated
    public void trackSimpleEvent(String str) {
        getDownloader().trackSimpleEvent(str);
    }

    public String getSdkVersion() {
        return DownloadGlobalState.getTagName();
    }

    public void download(Context context, int i, DownloadStatusCallback statusListener, DownloadModel downloadModel) {
        getDownloader().download(context, i, statusListener, downloadModel);
    }

    public void download(Context context, DownloadStatusCallback statusListener, DownloadModel downloadModel) {
        getDownloader().download(context, statusListener, downloadModel);
    }

    public void trackEvent(String str) {
        getDownloader().trackEvent(str, 0L);
    }

    public void trackEventWithValue(String str, int i) {
        getDownloader().trackEventWithValue(str, i);
    }

    public void trackEventWithListener(String str, int i, AdEvent downloadEventListener, AdConfig downloadListener) {
        getDownloader().trackEventWithListener(str, 0L, i, downloadEventListener, downloadListener);
    }

    public void setEventEnabled(String str, boolean z) {
        getDownloader().setEventEnabled(str, z);
    }
}
