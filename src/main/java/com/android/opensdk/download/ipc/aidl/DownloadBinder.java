/*
 * Serves download requests in the downloader's process through one shared instance. Records are
 * read from and written to the engine's task store. Running work is paused, canceled and queried
 * through the TaskListener, and new or resumed tasks go to the service delegate, which starts the
 * service. Every id passed to addTask is kept in taskIds so that cancelAll and isBusy can walk
 * them, and only removeRecord takes an id out again. Global callbacks and per-download listeners
 * are kept apart, and notifyChange merges them when it reports an event.
 */
package com.android.opensdk.download.ipc.aidl;

import android.app.Notification;
import android.os.RemoteException;
import android.util.SparseArray;

import com.android.opensdk.download.DownloadManager;
import com.android.opensdk.download.ipc.core.TaskListener;
import com.ss.android.socialbase.downloader.constants.ExecMode;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.info.DownloadInfo;
import com.ss.android.socialbase.downloader.ipc.IRemoteCallback;
import com.ss.android.socialbase.downloader.model.TaskConfig;
import com.ss.android.socialbase.downloader.util.DownloadUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The downloader host's side of IDownloadService: records come from the engine's store
 * (AppContextHolder.getTaskStorage()), tasks are run through the service delegate and its TaskListener.
 */
public class DownloadBinder extends DownloadServiceStub {
    /**
     * Volatile, so the double-checked getInstance never hands out a half-built binder.
     */
    private static volatile DownloadBinder instance;

    /**
     * Callbacks told of changes to every download; each access holds this list's own monitor.
     */
    private final List<IRemoteCallback> callbacks = new ArrayList<>();
    /**
     * Listeners keyed by download id. A list is created on the first registerListener for an id
     * and stays in the map even after its last listener is unregistered.
     */
    private final SparseArray<List<IRemoteCallback>> listeners = new SparseArray<>();
    /**
     * Ids of the tasks added through this binder. cancelTask leaves an id here; only removeRecord
     * drops it.
     */
    private final Set<Integer> taskIds = new HashSet<>();
    private List<String> pendingTags;
    private int priority;
    private int speedLimit;
    private int retryTimes;
    /**
     * When false, showNotification drops the notification without passing it on.
     */
    private boolean notificationEnabled = true;

    public static DownloadBinder getInstance() {
        if (instance == null) {
            synchronized (DownloadBinder.class) {
                if (instance == null) {
                    instance = new DownloadBinder();
                }
            }
        }
        return instance;
    }

    private static DownloadTaskStorage store() {
        return AppContextHolder.getTaskStorage();
    }

    /** Stores the task's record and hands the task on to the service delegate, starting the service. */
    public boolean addTask(TaskConfig task) {
        // A task without a DownloadInfo is refused before anything is stored or tracked.
        if (task == null || task.getDownloadInfo() == null) {
            return false;
        }
        DownloadTaskStorage store = store();
        // The record is stored and the id tracked before the delegate is looked up. If no delegate
        // is set, the call returns false, but the record and the id stay.
        if (store != null) {
            store.updateDownloadInfo(task.getDownloadInfo());
        }
        synchronized (taskIds) {
            taskIds.add(task.getDownloadId());
        }
        ServiceDelegate delegate = AppContextHolder.getServiceDelegate();
        if (delegate == null) {
            return false;
        }
        delegate.removeTask(task);
        delegate.startService();
        return true;
    }

    @Override
    public void registerCallback(IRemoteCallback callback) {
        if (callback != null) {
            synchronized (callbacks) {
                callbacks.add(callback);
            }
        }
    }

    @Override
    public void pauseTask(int id) {
        TaskListener listener = AppContextHolder.getTaskListener();
        if (listener != null) {
            listener.pause(id);
        }
    }

    @Override
    public void resumeTask(int id) {
        DownloadInfo info = getTaskInfo(id);
        // A task that is already running is not added a second time, so repeated resumes do not
        // queue it twice.
        if (info != null && !isTaskRunning(id)) {
            addTask(info);
        }
    }

    @Override
    public boolean isTaskRunning(int id) {
        TaskListener listener = AppContextHolder.getTaskListener();
        return listener != null && listener.isDownloading(id);
    }

    @Override
    public void cancelTask(int id) {
        TaskListener listener = AppContextHolder.getTaskListener();
        if (listener != null) {
            listener.cancel(id);
        }
    }

    /** Cancels the download and drops its record and files. */
    @Override
    public void deleteTask(int id) {
        // The record is read before removeRecord runs, because afterwards the store no longer has
        // it and the files could not be located.
        DownloadInfo info = getTaskInfo(id);
        cancelTask(id);
        removeRecord(id);
        if (info != null) {
            DownloadUtils.deleteDownloadFiles(info);
        }
    }

    @Override
    public void cancelAll() {
        List<Integer> ids;
        // The ids are copied under the lock and canceled outside it, so the listener calls never
        // run while the set is held.
        synchronized (taskIds) {
            ids = new ArrayList<>(taskIds);
        }
        for (int id : ids) {
            cancelTask(id);
        }
    }

    @Override
    public long getDownloadedBytes(int id) {
        DownloadInfo info = getTaskInfo(id);
        return info != null ? info.getDownloadedBytes() : 0;
    }

    @Override
    public int getTaskStatus(int id) {
        DownloadInfo info = getTaskInfo(id);
        // An unknown id yields 0, which matches no status code, so isTaskCompleted and
        // isTaskPaused both answer false for it.
        return info != null ? info.getStatus() : 0;
    }

    @Override
    public boolean isTaskCompleted(int id) {
        // -3 is the succeeded status set by DownloadController.
        return getTaskStatus(id) == -3;
    }

    @Override
    public DownloadInfo getTaskInfo(int id) {
        DownloadTaskStorage store = store();
        return store != null ? store.getDownloadInfo(id) : null;
    }

    /** The status of the download of the file name in savePath. */
    @Override
    public int getTaskState(String name, String savePath) {
        // Looks up the status under the id that the id generator derives from the name and save
        // path.
        return getTaskStatus(AppContextHolder.getIdGenerator().generate(name, savePath));
    }

    @Override
    public DownloadInfo getDownloadInfoByName(String name, String savePath) {
        return getTaskInfo(AppContextHolder.getIdGenerator().generate(name, savePath));
    }

    /** All downloads of a mime type. */
    @Override
    public List<DownloadInfo> getDownloadList(String mimeType) {
        DownloadTaskStorage store = store();
        return store != null ? store.getDownloadInfoList(mimeType) : null;
    }

    /** The failed downloads of a mime type. */
    @Override
    public List<DownloadInfo> queryByName(String mimeType) {
        DownloadTaskStorage store = store();
        return store != null ? store.getFailedDownloadInfos(mimeType) : null;
    }

    @Override
    public void setPendingTags(List<String> tags) {
        this.pendingTags = tags;
    }

    @Override
    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public void setSpeedLimit(int speedLimit) {
        this.speedLimit = speedLimit;
    }

    @Override
    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    @Override
    public void registerListener(int id, IRemoteCallback listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            List<IRemoteCallback> list = listeners.get(id);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(id, list);
            }
            list.add(listener);
        }
    }

    @Override
    public boolean addTask(DownloadInfo info) {
        // resumeTask and reloadTask end here, because they pass a DownloadInfo rather than a
        // TaskConfig.
        return info != null && addTask(new TaskConfig(info));
    }

    @Override
    public void showNotification(int id, Notification notification) {
        if (notificationEnabled) {
            DownloadManager.getInstance().showNotification(id, notification);
        }
    }

    @Override
    public void setNotificationEnabled(boolean enabled) {
        this.notificationEnabled = enabled;
    }

    @Override
    public boolean isBusy() {
        List<Integer> ids;
        // The same copy-then-iterate pattern as cancelAll. The first running id found answers
        // true, and an empty set answers false.
        synchronized (taskIds) {
            ids = new ArrayList<>(taskIds);
        }
        for (int id : ids) {
            if (isTaskRunning(id)) {
                return true;
            }
        }
        return false;
    }

    /** The succeeded downloads of a mime type. */
    @Override
    public List<DownloadInfo> getDownloadsByUrl(String mimeType) {
        DownloadTaskStorage store = store();
        return store != null ? store.getSuccessfulDownloadInfos(mimeType) : null;
    }

    @Override
    public void removeRecord(int id) {
        DownloadTaskStorage store = store();
        if (store != null) {
            store.removeDownloadInfo(id);
        }
        synchronized (taskIds) {
            // The id is boxed, so this calls Set.remove(Object); an id that is not present is
            // ignored.
            taskIds.remove(id);
        }
    }

    @Override
    public void unregisterListener(int id, IRemoteCallback listener) {
        synchronized (listeners) {
            List<IRemoteCallback> list = listeners.get(id);
            if (list != null) {
                list.remove(listener);
            }
        }
    }

    @Override
    public boolean isTaskPaused(int id) {
        return getTaskStatus(id) == -2;
    }

    /** Runs the download again from zero. */
    @Override
    public void reloadTask(int id) {
        DownloadInfo info = getTaskInfo(id);
        if (info != null) {
            cancelTask(id);
            // The state is set before the re-add, so addTask stores the record with RESTART
            // already in it.
            info.setTaskState(ExecMode.RESTART);
            addTask(info);
        }
    }

    @Override
    public boolean isServiceAlive() {
        return true;
    }

    @Override
    public void clearTaskCache(int id) {
        DownloadTaskStorage store = store();
        if (store != null) {
            store.clearCache(id);
        }
    }

    /** Tells the registered callbacks, and the download's own listeners, of a change. */
    public void notifyChange(DownloadInfo info, DownloadException e, int eventType) {
        if (info == null) {
            return;
        }
        // Both sources are copied under their locks, and the calls are made after the locks are
        // released. A callback that registers or unregisters during notifyChange therefore cannot
        // change a list while it is being walked.
        List<IRemoteCallback> targets = new ArrayList<>();
        synchronized (callbacks) {
            targets.addAll(callbacks);
        }
        synchronized (listeners) {
            List<IRemoteCallback> list = listeners.get(info.getDownloadId());
            if (list != null) {
                // A callback registered both globally and for this id sits in targets twice and is
                // called twice.
                targets.addAll(list);
            }
        }
        for (IRemoteCallback callback : targets) {
            try {
                callback.notifyChange(info, e, eventType);
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
    }
}
