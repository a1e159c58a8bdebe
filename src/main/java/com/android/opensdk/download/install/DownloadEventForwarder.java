/*
 * Every downloader event passes through the same two steps. First, forward receives the event's
 * exception, or null for events that carry none. Then the wrapped listener hears of the event, if
 * there is one. forward looks up the notification item by download id, asks the AppDownloadManager
 * singleton for its StatusListener and notifies DownloadBinder, each with the status the info
 * holds at that moment.
 */
package com.android.opensdk.download.install;

import com.android.opensdk.download.DownloadManager;
import com.android.opensdk.download.install.listener.StatusListener;
import com.android.opensdk.download.ipc.aidl.DownloadBinder;
import com.android.opensdk.download.notification.DownloadCallback;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.info.DownloadInfo;
import com.ss.android.socialbase.downloader.ipc.DownloadListener;

/**
 * The listener enqueueTask gives a task: each change goes to the download's notification item, to the host's
 * StatusListener, to the downloader's registered callbacks, and then to the listener the DownloadConfig carried.
 */
class DownloadEventForwarder implements DownloadListener {
    /**
     * May be null; every callback checks it before calling.
     */
    private final DownloadListener listener;

    DownloadEventForwarder(DownloadListener listener) {
        this.listener = listener;
    }

    private void forward(DownloadInfo info, DownloadException e) {
        // A null info is not forwarded, but the wrapped listener below still receives the event,
        // with null.
        if (info == null) {
            return;
        }
        // null when no notification item was registered under this id, as when the config asked
        // for no notification.
        DownloadCallback task = DownloadManager.getInstance().getTask(info.getDownloadId());
        if (task != null) {
            // The item is given the fresh info before update is called with the event's error.
            task.updateTask(info);
            task.update(e, false);
        }
        StatusListener statusListener = AppDownloadManager.getInstance().getStatusListener();
        // Stays null until AppDownloadManager.init has stored a listener.
        if (statusListener != null) {
            // The status is read from the info now, not carried by the event.
            statusListener.onDownloadStatusChanged(info, e, info.getStatus());
        }
        // Reaches the downloader's registered callbacks even when there is neither a notification
        // item nor a StatusListener.
        DownloadBinder.getInstance().notifyChange(info, e, info.getStatus());
    }

    @Override
    public void onPrepare(DownloadInfo info) {
        forward(info, null);
        if (listener != null) listener.onPrepare(info);
    }

    @Override
    public void onStart(DownloadInfo info) {
        forward(info, null);
        if (listener != null) listener.onStart(info);
    }

    @Override
    public void onStartFailed(DownloadInfo info, DownloadException e) {
        // Failure events pass their DownloadException to every receiver and then to the wrapped
        // listener; the other events pass null.
        forward(info, e);
        if (listener != null) listener.onStartFailed(info, e);
    }

    @Override
    public void onProgress(DownloadInfo info) {
        forward(info, null);
        if (listener != null) listener.onProgress(info);
    }

    @Override
    public void onPause(DownloadInfo info) {
        forward(info, null);
        if (listener != null) listener.onPause(info);
    }

    @Override
    public void onPauseFailed(DownloadInfo info, DownloadException e) {
        forward(info, e);
        if (listener != null) listener.onPauseFailed(info, e);
    }

    @Override
    public void onCancel(DownloadInfo info) {
        forward(info, null);
        if (listener != null) listener.onCancel(info);
    }

    @Override
    public void onCanceled(DownloadInfo info) {
        forward(info, null);
        if (listener != null) listener.onCanceled(info);
    }

    @Override
    public void onCancelFailed(DownloadInfo info, DownloadException e) {
        forward(info, e);
        if (listener != null) listener.onCancelFailed(info, e);
    }

    @Override
    public void onComplete(DownloadInfo info) {
        forward(info, null);
        if (listener != null) listener.onComplete(info);
    }

    @Override
    public void onFailed(DownloadInfo info, DownloadException e) {
        forward(info, e);
        if (listener != null) listener.onFailed(info, e);
    }

    @Override
    public void onRetry(DownloadInfo info) {
        forward(info, null);
        if (listener != null) listener.onRetry(info);
    }

    @Override
    public void onResume(DownloadInfo info) {
        forward(info, null);
        if (listener != null) listener.onResume(info);
    }

    @Override
    public void onSuccess(DownloadInfo info) {
        forward(info, null);
        if (listener != null) listener.onSuccess(info);
    }

    @Override
    public void onDelete(DownloadInfo info) {
        forward(info, null);
        if (listener != null) listener.onDelete(info);
    }
}
