/*
 * Holds one process-wide set of host callbacks and limits, and turns each DownloadConfig into a
 * DownloadInfo and TaskConfig that DownloadDispatcher runs. init stores the application context,
 * in this manager and in the ipc AppContextHolder, together with the callbacks. enqueueTask fills
 * in a missing context and save path, registers a notification item when asked, wraps the config's
 * listener in DownloadEventForwarder and hands the task on. DownloadEventForwarder reads the
 * StatusListener back through getStatusListener, so it stays null until init has run.
 */
package com.android.opensdk.download.install;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.opensdk.download.DownloadManager;
import com.android.opensdk.download.install.config.ConditionChecker;
import com.android.opensdk.download.install.config.ConfigProvider;
import com.android.opensdk.download.install.listener.StatusListener;
import com.android.opensdk.download.ipc.aidl.AppContextHolder;
import com.android.opensdk.download.ipc.aidl.DownloadDispatcher;
import com.ss.android.socialbase.downloader.info.DownloadInfo;
import com.ss.android.socialbase.downloader.model.TaskConfig;

import java.util.List;

/**
 * The download installer's front: the host's callbacks and settings, and the entry that turns a DownloadConfig
 * into a running download with its notification.
 */
public class AppDownloadManager {
    /**
     * volatile, so the double-checked lock in getInstance never publishes a half-built manager to
     * another thread.
     */
    private static volatile AppDownloadManager instance;

    /**
     * The application context set by init; enqueueTask falls back to it when the config brings
     * none.
     */
    private Context context;
    /** The notification channel the host names (empty: the installer makes its own). */
    private String notificationChannelId;
    private ConditionChecker callback;
    private ConfigProvider configProvider;
    private StatusListener statusListener;
    /** The FileProvider authority the installer shares APKs under. */
    private String fileProviderAuthority;
    private long cacheDurationMillis;
    private long retryIntervalMillis;
    private int maxTaskCount;
    private int maxRetryCount;

    /**
     * Private, so getInstance is the only way to obtain the manager.
     */
    private AppDownloadManager() {
    }

    public static AppDownloadManager getInstance() {
        // The outer check skips the lock once the manager exists. The inner check, inside the
        // lock, stops two threads that both saw null from building two managers.
        if (instance == null) {
            synchronized (AppDownloadManager.class) {
                if (instance == null) {
                    instance = new AppDownloadManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context, String notificationChannelId, ConditionChecker callback,
                     ConfigProvider configProvider, StatusListener statusListener) {
        // A null context leaves the earlier one in place, while the four fields below are always
        // overwritten, even with null.
        if (context != null) {
            // Storing the application context keeps a passed-in activity from being held for the
            // process's lifetime.
            this.context = context.getApplicationContext();
            AppContextHolder.setContext(this.context);
        }
        this.notificationChannelId = notificationChannelId;
        this.callback = callback;
        this.configProvider = configProvider;
        this.statusListener = statusListener;
    }

    /**
     * Starts the download a config describes and returns its id, or 0 when the config lacks a url or a name.
     */
    public int enqueueTask(DownloadConfig config) {
        if (config == null || TextUtils.isEmpty(config.getUrl()) || TextUtils.isEmpty(config.getName())) {
            return 0;
        }
        // The config's own context wins. If both it and the init context are null, the method
        // returns 0.
        Context ctx = config.getContext() != null ? config.getContext() : context;
        if (ctx == null) {
            return 0;
        }
        // The shared context is set only when none is there yet, so an earlier init keeps its own.
        if (AppContextHolder.getContext() == null) {
            AppContextHolder.setContext(ctx);
        }
        String savePath = config.getSavePath();
        // With no save path, the file goes to DownloadUtils.getDownloadDir.
        if (TextUtils.isEmpty(savePath)) {
            savePath = DownloadUtils.getDownloadDir(ctx);
        }
        // setMaxRetry takes whatever setMaxRetryCount stored, which is 0 until that setter is
        // called.
        DownloadInfo info = new DownloadInfo.Builder(config.getUrl())
                .setUrl(config.getName())
                .setSavePath(savePath)
                .setMimeType(config.getTag())
                .setSegments(config.getSegments())
                .setBufferSize(config.getBufferSize())
                .setAutoAppend(config.isWifiOnly())
                .setMobileAllowed(config.isMobileAllowed())
                .setSilent(config.isSilent())
                .setNotificationShown(config.isShowNotification())
                .setMaxRetry(maxRetryCount)
                .build();
        info.setTaskState(config.getPolicy());
        // The host hands the APK's expected package in as the referer; the installer checks it under this name.
        info.setPackageName(config.getReferer());
        // The id is read before the enqueue, so the notification item and the caller see the same
        // value.
        int id = info.getDownloadId();
        if (config.isShowNotification()) {
            // Registering before the task starts lets DownloadEventForwarder find this item by id
            // from the very first event.
            DownloadManager.getInstance().registerTask(
                    new DownloadNotification(ctx, id, config.getName(), savePath, config.getName(), null));
        }
        // The config's listener is wrapped, so each event reaches the notification item, the
        // StatusListener and the downloader's callbacks before it.
        TaskConfig task = new TaskConfig(info)
                .setTaskPermit(config.getTaskConfig())
                .setDownloadListener(new DownloadEventForwarder(config.getDownloadListener()));
        if (!DownloadDispatcher.getInstance(ctx).enqueue(task)) {
            // A refused enqueue returns 0, the same value as a config without a url or a name.
            return 0;
        }
        return id;
    }

    /** Opens the installer for a finished download; see DownloadUtils.installApp for the result. */
    public static int installDownloadedApk(Context context, int downloadId) {
        // FLAG_ACTIVITY_NEW_TASK lets the installer be started from a context that is not an
        // activity.
        return DownloadUtils.installApp(context, downloadId, Intent.FLAG_ACTIVITY_NEW_TASK, false);
    }

    /** Every download the downloader knows. */
    public List<DownloadInfo> getDownloadInfos(Context context) {
        return DownloadDispatcher.getInstance(context).getDownloadInfoList(null);
    }

    public String getNotificationChannelId() {
        return notificationChannelId;
    }

    public ConditionChecker getCallback() {
        return callback;
    }

    public ConfigProvider getConfigProvider() {
        return configProvider;
    }

    public StatusListener getStatusListener() {
        return statusListener;
    }

    /**
     * null until setFileProviderAuthority is called.
     */
    public String getFileProviderAuthority() {
        return fileProviderAuthority;
    }

    public void setFileProviderAuthority(String fileProviderAuthority) {
        this.fileProviderAuthority = fileProviderAuthority;
    }

    public void setCacheDurationMillis(long cacheDurationMillis) {
        this.cacheDurationMillis = cacheDurationMillis;
    }

    public void setRetryIntervalMillis(long retryIntervalMillis) {
        this.retryIntervalMillis = retryIntervalMillis;
    }

    public void setMaxTaskCount(int maxTaskCount) {
        this.maxTaskCount = maxTaskCount;
    }

    /**
     * enqueueTask reads this value for each new download; tasks already built keep the value they
     * were given.
     */
    public void setMaxRetryCount(int maxRetryCount) {
        this.maxRetryCount = maxRetryCount;
    }
}
