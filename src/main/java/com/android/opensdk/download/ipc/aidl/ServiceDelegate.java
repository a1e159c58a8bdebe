package com.android.opensdk.download.ipc.aidl;

import android.app.Notification;
import android.content.Intent;
import android.os.IBinder;

import com.ss.android.socialbase.downloader.model.TaskConfig;

import java.lang.ref.WeakReference;

/**
 * What ipc.aidl.DownloadService hands its calls on to, and what takes the tasks to run in it.
 */
public interface ServiceDelegate {
    IBinder onBind(Intent intent);

    void markStopped();

    void cancelNotification(int notificationId);

    void onStartCommand(Intent intent, int flags, int startId);

    void showForegroundNotification(int notificationId, Notification notification);

    void setCallback(ServiceCallback callback);

    void onTaskChanged(TaskConfig task);

    void setService(WeakReference service);

    void stopForeground(boolean isRemove);

    /** Hands a task on to be run, queueing it while the service is not up. */
    void removeTask(TaskConfig task);

    void startService();

    void addTask(TaskConfig task);
}
