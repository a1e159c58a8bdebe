/*
 * Keeps a process-wide registry of download callbacks keyed by download id, and passes
 * notification posts and cancellations to NotificationService through start intents. Cancelling a
 * task first writes its state through the task storage. Then, if the info counts as retryable, it
 * drops the callback and cancels the notification. Id 0 means "no task" throughout, so lookups
 * return null for it and no intent is sent.
 */
package com.android.opensdk.download;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.util.SparseArray;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.android.opensdk.download.ipc.aidl.AppContextHolder;
import com.android.opensdk.download.ipc.aidl.DownloadDispatcher;
import com.android.opensdk.download.ipc.aidl.DownloadTaskStorage;
import com.android.opensdk.download.notification.DownloadCallback;
import com.ss.android.socialbase.downloader.info.DownloadInfo;
import com.ss.android.socialbase.downloader.logging.Logger;

import java.util.HashSet;
import java.util.Set;

public class DownloadManager {
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile DownloadManager instance;
    private static final Object lock = new Object();
    private final Set<String> tags = new HashSet<>();
    /**
     * SparseArray is not thread-safe, so every read and write below locks on this map.
     */
    private final SparseArray<DownloadCallback> tasks = new SparseArray<>();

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

    /**
     * Only statuses 1 and 3 count as active; any other value, including 0, is inactive.
     */
    static boolean isActiveStatus(int i) {
        return i == 1 || i == 3;
    }

    /**
     * Needs both the notification-shown flag and an active visibility; with visibility 2, for
     * example, it returns false.
     */
    static boolean isRetryable(DownloadInfo downloadInfo) {
        return downloadInfo.isNotificationShown() && isActiveStatus(downloadInfo.getNotificationVisibility());
    }

    /**
     * Order matters: persistTask sets visibility to 3 when a notification was shown, so
     * clearRetryable then finds the info retryable and dismisses it. If the dispatcher has no info
     * for the id, nothing happens.
     */
    public void cancelTask(int i) {
        DownloadInfo downloadInfo = DownloadDispatcher.getInstance(AppContextHolder.getContext()).getDownloadInfo(i);
        if (downloadInfo != null) {
            persistTask(downloadInfo);
            clearRetryable(downloadInfo);
        }
    }

    public void cancelNotification(int i) {
        Context context = AppContextHolder.getContext();
        // A missing context or id 0 sends nothing, and a failure to start the service is printed,
        // not thrown.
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

    /**
     * Returns the callback that was removed, or null when the id is 0 or not registered.
     */
    public DownloadCallback removeTask(int i) {
        DownloadCallback downloadTask = null;
        if (i == 0) {
            return null;
        }
        synchronized (this.tasks) {
            downloadTask = this.tasks.get(i);
            if (downloadTask != null) {
                this.tasks.remove(i);
                Logger.logMessage(XorStringDecoder.decode("", "") + i);
            }
        }
        return downloadTask;
    }

    /**
     * Removes the callback before cancelling the notification; the removed value is not needed
     * here.
     */
    public void dismissTask(int i) {
        removeTask(i);
        if (i != 0) {
            getInstance().cancelNotification(i);
        }
    }

    public DownloadCallback getTask(int i) {
        if (i == 0) {
            return null;
        }
        synchronized (this.tasks) {
            return this.tasks.get(i);
        }
    }

    /**
     * An existing entry with the same id is replaced, and a null callback is ignored.
     */
    public void registerTask(DownloadCallback downloadTask) {
        if (downloadTask != null) {
            synchronized (this.tasks) {
                this.tasks.put(downloadTask.getId(), downloadTask);
            }
        }
    }

    public void showNotification(int i, Notification notification) {
        Context context = AppContextHolder.getContext();
        // A missing context, id 0 or null notification sends nothing.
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

    void clearRetryable(DownloadInfo downloadInfo) {
        if (isRetryable(downloadInfo)) {
            dismissTask(downloadInfo.getDownloadId());
        }
    }

    /**
     * Only infos whose notification was shown are touched. A storage error is printed, and the
     * in-memory visibility stays at 3 even when the write fails.
     */
    void persistTask(DownloadInfo downloadInfo) {
        DownloadTaskStorage storage = AppContextHolder.getTaskStorage();
        if (storage != null && downloadInfo.isNotificationShown()) {
            downloadInfo.setNotificationVisibility(3);
            try {
                storage.updateDownloadInfo(downloadInfo);
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }
}
