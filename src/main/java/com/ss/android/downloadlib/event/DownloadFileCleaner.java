package com.ss.android.downloadlib.event;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.android.opensdk.download.ipc.aidl.DownloadDispatcher;
import com.ss.android.downloadlib.DownloadListenerRegistry;
import com.ss.android.socialbase.downloader.info.DownloadInfo;

import java.io.File;

public class DownloadFileCleaner {
    private static volatile DownloadFileCleaner sInstance;
    private Handler handler;

    public DownloadFileCleaner() {
        this.handler = null;
    }

    public static DownloadFileCleaner getInstance() {
        if (sInstance == null) {
            synchronized (DownloadFileCleaner.class) {
                if (sInstance == null) {
                    sInstance = new DownloadFileCleaner();
                }
            }
        }
        return sInstance;
    }

    public boolean isEnabled() {
        return DownloadGlobalState.getAppConfig().optInt(XorStringDecoder.decode("", ""), 0) == 1;
    }

    public void deleteApkAndNotify(Context context, final DownloadInfo downloadInfo) {
        if (isEnabled()) {
            try {
                File file = new File(downloadInfo.getSavePath(), downloadInfo.getUrl());
                if (file.isFile() && file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (this.handler == null) {
                this.handler = new Handler(Looper.getMainLooper());
            }
            DownloadDispatcher.getInstance(context).clearDownload(downloadInfo.getDownloadId());
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    String str = XorStringDecoder.decode("", "");
                    DownloadGlobalState.getDownloadHandler().showMessage(DownloadGlobalState.getAppContext(), str, null, 0);
                    DownloadInfo info = downloadInfo;
                    if (info != null && !TextUtils.isEmpty(info.getTaskKey())) {
                        DownloadListenerHolder holder = DownloadListenerRegistry.getInstance().getListenerHolder(downloadInfo.getTaskKey());
                        if (holder != null) {
                            holder.notifyChanged();
                        }
                    }
                }
            });
        }
    }
}
