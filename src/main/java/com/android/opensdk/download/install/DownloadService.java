/*
 * A short-lived started service that turns action intents, from DownloadReceiver or elsewhere,
 * into download-manager work. onStartCommand runs handleIntent on the main thread, then stops the
 * service and returns START_NOT_STICKY. Install and cleanup work is handed to AppContextHolder's
 * executor and can outlive the service instance. Every branch reads the download id from the same
 * decoded int extra, defaulting to 0, and looks up its DownloadInfo through DownloadDispatcher.
 */
package com.android.opensdk.download.install;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.android.opensdk.download.DownloadManager;
import com.android.opensdk.download.install.config.ConfigProvider;
import com.android.opensdk.download.ipc.aidl.AppContextHolder;
import com.android.opensdk.download.ipc.aidl.DownloadDispatcher;
import com.android.opensdk.download.prompt.DownloadErrorActivity;
import com.ss.android.socialbase.downloader.info.DownloadInfo;
import com.ss.android.socialbase.downloader.logging.Logger;

public class DownloadService extends Service {
    private static final String logTag = "";

    /**
     * installApp returns 0 when no installer or launch intent could be started. Its other results,
     * 1 (started) and 2 (the provider asked to skip), show no toast.
     */
    private void toastInstallError(Context context, int i) {
        if(DownloadUtils.installApp(context, i, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT, true) == 0) {
            Toast.makeText(context, XorStringDecoder.decode("", ""), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The work runs synchronously here, so stopSelf only ends the service after the intent has
        // been handled. The boolean from handleIntent is ignored.
        super.onStartCommand(intent, flags, startId);
        if(Logger.isLoggable()) {
            Logger.logIfEnabled(logTag, XorStringDecoder.decode("", ""));
        }
        handleIntent(intent);
        stopSelf();
        return START_NOT_STICKY;
    }

    /**
     * Each of the three actions ends by cancelling the task for id i. The first action also opens
     * DownloadErrorActivity with that id. The second action also tries the install and queues an
     * InstallTask. Any exception is printed and swallowed.
     */
    private void handleAction(Context context, Intent intent) {
        String action = intent.getAction();
        try {
            int i = intent.getIntExtra(XorStringDecoder.decode("", ""), 0);
            if(XorStringDecoder.decode("", "").equals(action)) {
                // FLAG_ACTIVITY_NEW_TASK is needed because a Service context has no activity task
                // to start into.
                Intent activityIntent = new Intent(context, DownloadErrorActivity.class);
                activityIntent.putExtra(XorStringDecoder.decode("", ""), i);
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(activityIntent);
                DownloadManager.getInstance().cancelTask(i);
            } else if(XorStringDecoder.decode("", "").equals(action)) {
                toastInstallError(context, i);
                ConfigProvider callback = AppDownloadManager.getInstance().getConfigProvider();
                if(callback != null) {
                    // The info is read before cancelTask below, so InstallTask gets the record as
                    // it was when this intent arrived.
                    DownloadInfo info = DownloadDispatcher.getInstance(this).getDownloadInfo(i);
                    if(info != null) {
                        runTask(callback, info);
                    }
                }
                DownloadManager.getInstance().cancelTask(i);
            } else if(XorStringDecoder.decode("", "").equals(action)) {
                DownloadManager.getInstance().cancelTask(i);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void runTask(ConfigProvider callback, DownloadInfo downloadInfo) {
        if(callback == null || downloadInfo == null) {
            return;
        }
        // InstallTask runs on the shared executor, off the main thread, and keeps a reference to
        // this service after stopSelf.
        AppContextHolder.getExecutor().execute(new InstallTask(this, downloadInfo, callback));
    }

    private boolean handleIntent(Intent intent) {
        if(intent == null) {
            return false;
        }
        String action = intent.getAction();
        if(TextUtils.isEmpty(action)) {
            return false;
        }
        ConfigProvider callback = AppDownloadManager.getInstance().getConfigProvider();
        // The default 0 is used whenever the extra is missing, so a bare intent acts on id 0.
        int intExtra = intent.getIntExtra(XorStringDecoder.decode("", ""), 0);
        if (action.equals(XorStringDecoder.decode("", ""))
            || action.equals(XorStringDecoder.decode("", ""))
            || action.equals(XorStringDecoder.decode("", ""))) {
            handleAction(this, intent);
            // After handleAction, one of the three actions also reports status code 7 with the
            // refreshed elapsed time, but only when a config provider is set.
            if (action.equals(XorStringDecoder.decode("", "")) && callback != null) {
                DownloadInfo downloadInfo = DownloadDispatcher.getInstance(this).getDownloadInfo(intExtra);
                if (downloadInfo != null) {
                    downloadInfo.updateElapsedTime();
                    callback.onStatusChanged(intExtra, 7, "", downloadInfo.getStatus(), downloadInfo.getElapsedTime());
                }
            }
            return false;
        } else if(action.equals(XorStringDecoder.decode("", ""))) {
            DownloadInfo downloadInfo = DownloadDispatcher.getInstance(this).getDownloadInfo(intExtra);
            // A missing record or a status of 0 ends here, before any notification is cancelled.
            if(downloadInfo == null || downloadInfo.getStatus() == 0) {
                return false;
            }
            switch (downloadInfo.getStatus()) {

                // For this status the app is installed in the background and an InstallTask is
                // queued. runTask returns at once if callback is null.
                case -3: {
                    DownloadUtils.installApp(this, intExtra, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT, true);
                    runTask(callback, downloadInfo);
                    break;
                }
                // These two statuses only drop the stored DownloadInfo and report nothing to the
                // provider.
                case -4:
                case -1:
                    DownloadDispatcher.getInstance(this).removeDownloadInfo(intExtra);
                    break;
                // This status is marked failed and reported to the provider with code 6.
                case -2:
                    DownloadDispatcher.getInstance(this).markFailed(intExtra);
                    if(callback != null) {
                        callback.onStatusChanged(intExtra, 6, "", downloadInfo.getStatus(), downloadInfo.getElapsedTime());
                    }
                    break;

                // Statuses 1 to 5 share one path: mark the download as active and report it with
                // code 5.
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    DownloadDispatcher.getInstance(this).markDownloading(intExtra);
                    if(callback != null) {
                        callback.onStatusChanged(intExtra, 5, "", downloadInfo.getStatus(), downloadInfo.getElapsedTime());
                    }
                    break;
                default:
                    break;
            }
            // This runs for every non-zero status, including values the switch ignores.
            if (downloadInfo.isNotificationShown()) {
                DownloadManager.getInstance().cancelTask(intExtra);
                DownloadManager.getInstance().dismissTask(intExtra);
            }
            return false;
        } else if(action.equals(XorStringDecoder.decode("", "")) || action.equals(XorStringDecoder.decode("", ""))) {
            // Cleanup runs on the executor. This is the only branch that returns true.
            AppContextHolder.getExecutor().execute(new CleanupTask(this));
            return true;
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Android calls onCreate before onStartCommand, so the context holder is set before any
        // handler or queued task reads it.
        AppContextHolder.init(this);
    }
}
