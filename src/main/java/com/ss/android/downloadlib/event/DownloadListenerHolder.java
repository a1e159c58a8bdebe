package com.ss.android.downloadlib.event;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.android.opensdk.download.ipc.aidl.DownloadDispatcher;
import com.ss.android.ad.api.model.AdEvent;
import com.ss.android.ad.api.model.DownloadModel;
import com.ss.android.ad.download.config.PermissionCallback;
import com.ss.android.ad.download.model.AdConfig;
import com.ss.android.ad.download.model.DownloadStatusCallback;
import com.ss.android.downloadlib.installer.CallbackHandler;
import com.ss.android.event.params.DownloadEventInfo;
import com.ss.android.socialbase.downloader.info.DownloadInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One ad download url: its model, the status callbacks of the screens that show it (by their hash code) and the
 * DownloadActionHandler that turns a click into opening the app or downloading it.
 */
public class DownloadListenerHolder implements CallbackHandler.MessageCallback {
    private final Context context;
    private final DownloadActionHandler actionHandler = new DownloadActionHandler();
    private final CallbackHandler handler = new CallbackHandler(Looper.getMainLooper(), this);
    private final Map<Integer, DownloadStatusCallback> callbacks = new ConcurrentHashMap<>();
    private final DownloadEventInfo eventInfo = new DownloadEventInfo();
    private DownloadModel model;
    private int downloadId;
    private boolean enabled = true;

    public DownloadListenerHolder(Context context) {
        this.context = context.getApplicationContext();
    }

    public void bind(int hashCode, DownloadStatusCallback statusCallback, DownloadModel model) {
        this.model = model;
        actionHandler.resetAndNotify(model);
        if (statusCallback != null) {
            callbacks.put(hashCode, statusCallback);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    // A click: the app is opened where it can be, else (once the storage permission is there) it is downloaded
    public void handleClick(long id, int type, AdEvent adEvent, AdConfig adConfig) {
        if (!enabled || model == null) {
            return;
        }
        if (adEvent != null) {
            actionHandler.setAdEvent(adEvent);
        }
        if (adConfig != null) {
            actionHandler.setAdConfig(adConfig);
        }
        if (actionHandler.handleOpenOrRetry(context, type, false)) {
            return;
        }
        actionHandler.startDownloadWithCallback(new PermissionCallback() {
            @Override
            public void onGranted() {
                downloadId = actionHandler.startDownload(context, new DownloadActionHandler.StatusForwardListener(handler));
            }

            @Override
            public void onDenied(String permission) {
            }
        });
    }

    // the download's files changed under it: the screens get its current state
    public void notifyChanged() {
        DownloadInfo downloadInfo = downloadId == 0 ? null : DownloadDispatcher.getInstance(context).getDownloadInfo(downloadId);
        actionHandler.dispatchDownloadStatus(context, downloadInfo, eventInfo, callbacks);
    }

    @Override
    public void handleMessage(Message msg) {
        actionHandler.handleDownloadMessage(context, msg, eventInfo, callbacks);
        if (msg.what == 3 && msg.obj instanceof DownloadInfo) {
            actionHandler.handleStatusChange((DownloadInfo) msg.obj);
        }
    }
}
