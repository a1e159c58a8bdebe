/*
 * Queues download tasks while the hosting service is not running and forwards
 * foreground-notification requests to that service. Tasks are stored in pendingTasks by download
 * id through addTask. flushTasks empties that queue and passes each task to the TaskListener held
 * by AppContextHolder. Despite its name, removeTask either queues the task and requests foreground
 * when the service is not started, or dispatches the task directly and then flushes the backlog.
 * The started flag gates every startForeground and stopForeground call, and markStopped clears it.
 * Several overrides are empty hooks left for subclasses.
 */
package com.android.opensdk.download.ipc.aidl;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.SparseArray;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.android.opensdk.download.DownloadManager;
import com.android.opensdk.download.ipc.core.TaskListener;
import com.ss.android.socialbase.downloader.logging.Logger;
import com.ss.android.socialbase.downloader.model.TaskConfig;

import java.lang.ref.WeakReference;

public abstract class BaseServiceDelegate implements ServiceDelegate {

    private static final String TAG = "";

    /**
     * Keyed by download id, so a second task with the same id is ignored until the first is
     * flushed or removed. Writes lock on the array itself.
     */
    protected final SparseArray<TaskConfig> pendingTasks = new SparseArray<TaskConfig>();
    /**
     * While this is false, the foreground methods only log. markStopped resets it to false when
     * the service is destroyed.
     */
    protected boolean started;

    /**
     * A weak reference, so the delegate does not keep a destroyed Service alive. It stays null
     * until setService is called.
     */
    private WeakReference<Service> s;

    @Override
    public IBinder onBind(Intent intent) {
        Logger.logIfEnabled(TAG, XorStringDecoder.decode("", ""));
        // With a null binder, clients that bind get no interface from this base class.
        return null;
    }

    protected void bindToService(Context context, ServiceConnection conn) {
    }

    @Override
    public void markStopped() {
        started = false;
    }

    @Override
    public void cancelNotification(int notificationId) {
        DownloadManager.getInstance().cancelNotification(notificationId);
    }

    @Override
    public void onStartCommand(Intent intent, int flags, int startId) {
    }

    @Override
    public void showForegroundNotification(int notificationId,
            Notification notification) {
        if (!started) {
            if (Logger.isLoggable()) {
                Logger.logIfEnabled(TAG,
                        XorStringDecoder.decode("", ""));
            }
        } else if (s != null && s.get() != null) {
            s.get().startForeground(notificationId, notification);
        }
    }

    @Override
    public void setCallback(ServiceCallback callback) {
    }

    public void addTask(TaskConfig task) {
        if (task == null) {
            return;
        }
        Logger.logIfEnabled(TAG,
                XorStringDecoder.decode("", "") + this.pendingTasks.size()
                + XorStringDecoder.decode("", "") + task.getDownloadId());
        // The unlocked read skips the lock when the id is already queued. The re-check under the
        // lock means that if two threads race on one id, the first put wins.
        if (this.pendingTasks.get(task.getDownloadId()) == null) {
            synchronized (this.pendingTasks) {
                if (this.pendingTasks.get(task.getDownloadId()) == null) {
                    this.pendingTasks.put(task.getDownloadId(), task);
                }
            }
        }
        Logger.logIfEnabled(TAG,
                XorStringDecoder.decode("", "") + this.pendingTasks.size());
    }

    @Override
    public void onTaskChanged(TaskConfig task) {
    }

    @Override
    public void setService(WeakReference service) {
        this.s = service;
    }

    @Override
    public void stopForeground(boolean isRemove) {
        if (!started) {
            if (Logger.isLoggable()) {
                Logger.logIfEnabled(TAG,
                        XorStringDecoder.decode("", ""));
            }
        } else if (s != null && s.get() != null) {
            s.get().stopForeground(isRemove);
        }
    }

    protected void flushTasks() {
        Logger.logIfEnabled(TAG, XorStringDecoder.decode("", "") + this.pendingTasks.size());
        synchronized (this.pendingTasks) {
            // Copying and clearing under the lock means tasks added later wait for the next flush.
            // SparseArray keeps keys sorted, so pending ids 7 and 3 are handled as 3 then 7.
            SparseArray<TaskConfig> cloneTasks = this.pendingTasks.clone();
            this.pendingTasks.clear();
            TaskListener listener = AppContextHolder.getTaskListener();
            // With no listener, the cleared tasks are dropped and not handled.
            if (listener != null) {
                for (int i = 0; i < cloneTasks.size(); i++) {
                    TaskConfig task = cloneTasks.get(cloneTasks.keyAt(i));
                    if (task != null) {
                    	listener.handleTask(task);
                    }
                }
            }
        }
    }

    @Override
    public void removeTask(TaskConfig task) {
        if (task == null) {
            return;
        }
        if (!started) {
            if (Logger.isLoggable()) {
                Logger.logIfEnabled(TAG,
                        XorStringDecoder.decode("", ""));
            }
            // The task waits in the queue. With started still false, the foreground request below
            // reaches only the logging branch of showForegroundNotification unless a subclass
            // overrides it.
            addTask(task);
            showForegroundNotification(AppContextHolder.getForegroundNotificationId(), null);
        } else {
            // The queued copy is removed so the same id is not handled twice: once directly below
            // and again by flushTasks.
            if (this.pendingTasks.get(task.getDownloadId()) != null) {
                synchronized (this.pendingTasks) {
                    if (this.pendingTasks.get(task.getDownloadId()) != null) {
                        this.pendingTasks.remove(task.getDownloadId());
                    }
                }
            }
            TaskListener listener = AppContextHolder.getTaskListener();
            if (listener != null) {
            	listener.handleTask(task);
            }
            flushTasks();
        }
    }

    @Override
    public void startService() {
        if (!started) {
            if (Logger.isLoggable()) {
                Logger.logIfEnabled(TAG,
                        XorStringDecoder.decode("", ""));
            }
            // The null notification is passed straight to showForegroundNotification, which while
            // not started only logs.
            showForegroundNotification(AppContextHolder.getForegroundNotificationId(), null);
        }
    }
}
