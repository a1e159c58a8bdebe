package com.android.opensdk.download.ipc.aidl;

import android.os.Handler;
import android.os.SystemClock;

import com.ss.android.socialbase.downloader.constants.DownloadModel;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.info.DownloadInfo;
import com.ss.android.socialbase.downloader.ipc.DownloadListener;
import com.ss.android.socialbase.downloader.model.TaskConfig;
import com.ss.android.socialbase.downloader.util.DownloadUtils;

/**
 * Turns the events of a DownloadTaskRunner into the task's status, its stored row and the calls of
 * the task's DownloadListener (on the Handler's thread when one is given).
 * Status codes: 1 prepared, 2 started, 3 connected, 4 downloading, 5 retrying, 7 retry delayed,
 * -1 failed, -2 paused, -3 succeeded, -4 canceled.
 */
public class DownloadController {
    // Progress is stored and reported at most this often.
    private static final long PROGRESS_INTERVAL_MILLIS = 500;

    final DownloadTaskStorage storage;
    final DownloadInfo task;
    private final DownloadListener listener;
    private final Handler handler;
    private long lastProgressTime;

    public DownloadController(TaskConfig taskConfig, Handler handler) {
        this.storage = AppContextHolder.getTaskStorage();
        this.task = taskConfig != null ? taskConfig.getDownloadInfo() : null;
        this.listener = taskConfig != null ? taskConfig.getDownloadListener() : null;
        this.handler = handler;
    }

    // Sets the status of the controller's task, stores it and tells the listener.
    static void updateState(final DownloadController controller, final int status, final Object arg) {
        final DownloadInfo info = controller.task;
        if (info == null) {
            return;
        }
        info.setStatusCode(status);
        if (arg instanceof DownloadException) {
            info.setLastError(((DownloadException) arg).getErrorCode());
        }
        if (controller.storage != null) {
            controller.storage.updateDownloadInfo(info);
        }
        final DownloadListener listener = controller.listener;
        if (listener == null) {
            return;
        }
        Runnable call = new Runnable() {
            @Override
            public void run() {
                switch (status) {
                    case 1:
                        listener.onPrepare(info);
                        break;
                    case 2:
                        listener.onStart(info);
                        break;
                    case 4:
                        listener.onProgress(info);
                        break;
                    case 5:
                    case 7:
                        listener.onRetry(info);
                        break;
                    case -1:
                        listener.onFailed(info, (DownloadException) arg);
                        break;
                    case -2:
                        listener.onPause(info);
                        break;
                    case -3:
                        listener.onSuccess(info);
                        break;
                    case -4:
                        listener.onCanceled(info);
                        break;
                    default:
                        break;
                }
            }
        };
        if (controller.handler != null) {
            controller.handler.post(call);
        } else {
            call.run();
        }
    }

    public void onStart() {
        updateState(this, 2, null);
    }

    // totalBytes is -1 when the length is unknown; fileName is empty when the task keeps its own.
    public void onResponse(long totalBytes, String eTag, String fileName) {
        this.task.setTotalBytes(totalBytes);
        this.task.setETag(eTag);
        if (fileName != null && fileName.length() > 0) {
            this.task.setUrl(fileName);
        }
        updateState(this, 3, null);
    }

    // Adds the bytes just written; the row and the listener hear of it at most every 500 ms.
    // Returns true while the task is still downloading.
    public boolean onProgress(long bytes) {
        this.task.addDownloadedBytes(bytes);
        if (this.task.getStatus() == -2 || this.task.getStatus() == -4) {
            return false;
        }
        long now = SystemClock.uptimeMillis();
        if (this.task.getStatus() != 4 || now - this.lastProgressTime >= PROGRESS_INTERVAL_MILLIS) {
            this.lastProgressTime = now;
            this.task.updateElapsedTime();
            updateState(this, 4, null);
        }
        return this.task.getStatus() == 4;
    }

    public void onError(DownloadException error) {
        updateState(this, -1, error);
    }

    // delayed: the next try waits for the retry alarm.
    public void onRetry(DownloadException error, boolean delayed) {
        updateState(this, delayed ? 7 : 5, error);
    }

    public void onPaused() {
        updateState(this, -2, null);
    }

    // A canceled task keeps neither its file nor its rows.
    public void onCanceled() {
        DownloadUtils.deleteDownloadFiles(this.task);
        updateState(this, -4, null);
        if (this.storage != null) {
            this.storage.removeDownloadInfo(this.task.getDownloadId());
        }
    }

    // Another task downloads the same file, or this one was dropped: its row is kept as it is.
    public void onSkipped() {
        if (this.storage != null) {
            this.storage.updateDownloadInfo(this.task);
        }
    }

    // The downloaded file is moved from its temporary name and checked against the expected MD5.
    public void onCompleted() throws DownloadException {
        this.task.updateElapsedTime();
        DownloadUtils.moveToTarget(this.task);
        checkFile();
        updateState(this, -3, null);
    }

    // The file was already complete on disk under fileName.
    public void onExistingCompleted(String fileName) throws DownloadException {
        if (fileName != null && fileName.length() > 0) {
            this.task.setUrl(fileName);
        }
        checkFile();
        updateState(this, -3, null);
    }

    // A TaskPermit kept the task from running: its status stays as it was.
    public void onIntercepted() {
        if (this.storage != null) {
            this.storage.updateDownloadInfo(this.task);
        }
    }

    public void reset() {
        this.lastProgressTime = 0;
    }

    private void checkFile() throws DownloadException {
        DownloadModel model = this.task.buildDownloadModel();
        if (model != DownloadModel.VALID) {
            throw new DownloadException(1034, model.name());
        }
    }
}
