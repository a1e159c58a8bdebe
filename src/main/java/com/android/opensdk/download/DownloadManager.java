package com.android.opensdk.download;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.util.SparseArray;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.android.opensdk.download.ipc.aidl.AppContextHolder;
import com.android.opensdk.download.ipc.aidl.DownloadDispatcher;
import com.android.opensdk.download.ipc.aidl.HttpClientFactory;
import com.ss.android.socialbase.downloader.logging.a;
import com.ss.android.socialbase.downloader.info.c;

import java.util.HashSet;
import java.util.Set;

public class DownloadManager {
    private static volatile DownloadManager instance;
    private static final Object lock = new Object();
    private final Set<String> tags = new HashSet<>();
    private final SparseArray<DownloadTask> tasks = new SparseArray<>();

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    static boolean isActiveStatus(int i) {
        return i == 1 || i == 3;
    }

    static boolean isRetryable(c downloadInfo) {
        return downloadInfo.ad() && isActiveStatus(downloadInfo.M());
    }

    public void cancelTask(int i) {
        c downloadInfo = DownloadDispatcher.getInstance(AppContextHolder.getContext()).getDownloadInfo(i);
        if (downloadInfo != null) {
            persistTask(downloadInfo);
            clearRetryable(downloadInfo);
        }
    }

    public void cancelNotification(int i) {
        Context context = AppContextHolder.getContext();
        if (context != null && i != 0) {
            try {
                Intent intent = new Intent(context, NotificationService.class);
                intent.setAction(XorStringDecoder.decode("", ""));
                intent.putExtra(XorStringDecoder.decode("", ""), i);
                context.startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public DownloadTask removeTask(int i) {
        DownloadTask downloadTask = null;
        if (i == 0) {
            return null;
        }
        synchronized (this.tasks) {
            downloadTask = this.tasks.get(i);
            if (downloadTask != null) {
                this.tasks.remove(i);
                a.a(XorStringDecoder.decode("", "") + i);
            }
        }
        return downloadTask;
    }

    public void dismissTask(int i) {
        removeTask(i);
        if (i != 0) {
            getInstance().cancelNotification(i);
        }
    }

    public DownloadTask getTask(int i) {
        if (i == 0) {
            return null;
        }
        synchronized (this.tasks) {
            return this.tasks.get(i);
        }
    }

    public void registerTask(DownloadTask downloadTask) {
        if (downloadTask != null) {
            synchronized (this.tasks) {
                this.tasks.put(downloadTask.getId(), downloadTask);
            }
        }
    }

    public void showNotification(int i, Notification notification) {
        Context context = AppContextHolder.getContext();
        if (context != null && i != 0 && notification != null) {
            try {
                Intent intent = new Intent(context, NotificationService.class);
                intent.setAction(XorStringDecoder.decode("", ""));
                intent.putExtra(XorStringDecoder.decode("", ""), notification);
                intent.putExtra(XorStringDecoder.decode("", ""), i);
                context.startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void clearRetryable(c downloadInfo) {
        if (isRetryable(downloadInfo)) {
            dismissTask(downloadInfo.d());
        }
    }

    void persistTask(c downloadInfo) {
        HttpClientFactory factory = AppContextHolder.getHttpClientFactory();
        if (factory != null && downloadInfo.ad()) {
            downloadInfo.c(3);
            try {
                factory.updateDownloadInfo(downloadInfo);
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }
}
