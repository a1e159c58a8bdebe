/*
 * Turns download-engine callbacks into ad bookkeeping, analytics events and listener
 * notifications. Each callback looks up its DownloadInfo by id through DownloadDispatcher, using
 * the application context kept at construction. parseDownloadInfo recovers the ad id, extra
 * string, prompt flag and extra value from a JSON object stored in the download's mime type.
 * onStatusChanged dispatches on an event type code. onPackageEvent searches stored downloads on a
 * background task for one whose saved file AppUtils.isAppAvailable accepts for the package, then
 * replays that download through onStatusChanged as type 4. Registered DownloadEventListener
 * instances are told about finished, installed and reported downloads.
 */
package com.ss.android.downloadlib.listener;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.android.opensdk.download.install.config.ConfigProvider;
import com.android.opensdk.download.ipc.aidl.DownloadDispatcher;
import com.android.opensdk.download.DownloadManager;
import com.ss.android.sdk.api.model.listener.DownloadEventListener;
import com.ss.android.downloadad.core.record.DownloadRecord;
import com.ss.android.downloadlib.DownloadAdManager;
import com.ss.android.downloadlib.DownloadListenerRegistry;
import com.ss.android.downloadlib.event.AppEventCache;
import com.ss.android.downloadlib.event.DownloadEventHelper;
import com.ss.android.downloadlib.event.DownloadFileCleaner;
import com.ss.android.downloadlib.event.DownloadGlobalState;
import com.ss.android.downloadlib.event.EventDispatcher;
import com.ss.android.downloadlib.a.model.DownloadParams;
import com.ss.android.downloadlib.a.prompt.InstallPromptManager;
import com.ss.android.downloadlib.a.report.DownloadEventReporter;
import com.ss.android.downloadlib.installer.AppUtils;
import com.ss.android.downloadlib.installer.DownloadModelStore;
import com.ss.android.socialbase.downloader.logging.Logger;
import com.ss.android.downloadlib.installer.thread.TaskExecutor;
import com.ss.android.socialbase.downloader.info.DownloadInfo;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class DownloadStatusHandler implements ConfigProvider {
    /**
     * Lookups use this application context rather than the caller's context, so holding it does
     * not keep an activity alive.
     */
    private Context appContext;

    public DownloadStatusHandler(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * Sends a simple event carrying the package name, but only for a known download with a nonzero
     * status. Unknown ids, status 0 and any failure send nothing. onPackageEvent calls this for
     * downloads whose file fails the package check.
     */
    private void reportDownloadInfo(int downloadId, String packageName) {
        if (this.appContext == null) {
            return;
        }
        try {
            DownloadInfo downloadInfo = DownloadDispatcher.getInstance(this.appContext).getDownloadInfo(downloadId);
            if (downloadInfo != null && downloadInfo.getStatus() != 0) {
                DownloadParams params = parseDownloadInfo(downloadInfo);
                JSONObject eventExtra = new JSONObject();
                eventExtra.put(XorStringDecoder.decode("", ""), packageName);
                // Unlike reportAdEvent, this passes the global app name first, a flag that is
                // always true, and 2 as the last argument.
                DownloadEventHelper.sendSimpleEvent(DownloadGlobalState.getAppName(), XorStringDecoder.decode("", ""), true, params.getAdId(), params.getExtra(), params.getExtValue(), eventExtra, 2);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called for every type 1 status change that reaches the end of that case, whether or not the
     * download carries an ad id.
     */
    private void notifyDownloadListeners(DownloadInfo downloadInfo, String packageName) {
        for (DownloadEventListener listener : DownloadListenerRegistry.getInstance().getListeners()) {
            listener.onDownloadFinished(downloadInfo, packageName);
        }
    }

    /**
     * The flag passed on is true only when the ad id is positive and the extra string is
     * non-empty; for example, ad id 0 with extra "x" gives false. An empty tag or null params
     * sends nothing.
     */
    private void reportAdEvent(String tag, DownloadParams params, JSONObject extraJson) {
        if (!TextUtils.isEmpty(tag) && params != null) {
            DownloadEventHelper.sendSimpleEvent(XorStringDecoder.decode("", ""), tag, params.getAdId() > 0 && !TextUtils.isEmpty(params.getExtra()), params.getAdId(), params.getExtra(), params.getExtValue(), extraJson, 1);
        }
    }

    // Reads the ad parameters stored as JSON in the mime type field.
    public static DownloadParams parseDownloadInfo(DownloadInfo downloadInfo) {
        String mimeType = downloadInfo.getMimeType();
        String extra = "";
        long adId = 0;
        long extValue = 0;
        boolean promptEnabled = false;
        try {
                // An empty or null mime type skips parsing entirely, leaving ad id 0, an empty
                // extra, the prompt flag off and extra value 0.
                if (!TextUtils.isEmpty(mimeType)) {
                    JSONObject json = new JSONObject(mimeType);
                    adId = AppUtils.optLong(json, XorStringDecoder.decode("", ""));
                    extra = json.optString(XorStringDecoder.decode("", ""));
                    promptEnabled = json.optBoolean(XorStringDecoder.decode("", ""));
                    extValue = AppUtils.optLong(json, XorStringDecoder.decode("", ""));
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A params object is always returned, so callers use it without a null check. A mime type
        // that is not JSON makes the JSONObject constructor throw, which gives all defaults. A
        // failure after some fields were read keeps those values.
        return new DownloadParams.DownloadParamsBuilder().setAdId(adId).setExtra(extra).setPromptEnabled(promptEnabled).setExtValue(extValue).build();
    }

    private void dismissNotification(Context context, String packageName) {
        // The context argument is not used; only the cached model for the package is consumed.
        AppEventCache.getInstance().consumeModel(packageName);
    }

    /**
     * Listeners receive onInstalled here. onPackageEvent calls this once per event, with the
     * matched download or with null.
     */
    private void notifyDownloadListenersRemoved(DownloadInfo downloadInfo, String packageName) {
        for (DownloadEventListener listener : DownloadListenerRegistry.getInstance().getListeners()) {
            listener.onInstalled(downloadInfo, packageName);
        }
    }

    @Override
    public void onStatusChanged(int downloadId, int type, String packageName, int status, long elapsedTime) {
        // Downloads that are missing or have status 0 are ignored, and any exception in the
        // handling below is printed and swallowed.
        if (this.appContext == null) {
            return;
        }
        try {
            DownloadInfo downloadInfo = DownloadDispatcher.getInstance(this.appContext).getDownloadInfo(downloadId);
            if (downloadInfo != null && downloadInfo.getStatus() != 0) {
                DownloadParams params = parseDownloadInfo(downloadInfo);
                DownloadRecord record = DownloadModelStore.loadDownloadModel(params.getAdId());
                // This is null when no record is stored for the ad id, and it is passed to
                // reportAdEvent unchanged.
                JSONObject extraJson = record != null ? record.getExtraJson() : null;
                switch (type){
                    case 1:
                        // Ad bookkeeping needs a positive ad id. The install prompt, scheduled
                        // event and server report also need a non-empty extra string, and the
                        // prompt additionally needs the prompt flag.
                        if (params.getAdId() > 0) {
                                    DownloadAdManager.saveDownloadRecord(downloadInfo, params.getAdId());
                            DownloadAdManager.getInstance().scheduleRecordTask(params.getAdId(), packageName);
                            if (!TextUtils.isEmpty(params.getExtra())) {
                                if (params.isPromptEnabled()) {
                                    InstallPromptManager.getInstance().addRecord(downloadInfo.getDownloadId(), params.getAdId(), params.getExtValue(), packageName, downloadInfo.getPreferredUrl(), params.getExtra(), downloadInfo.getTempFilePath());
                                }
                                EventDispatcher.getInstance().scheduleEvent(downloadInfo.getDownloadId(), params.getAdId(), params.getExtValue(), packageName, downloadInfo.getPreferredUrl(), params.getExtra(), downloadInfo.getTempFilePath());
                                // Sends the signed report; that method returns without sending if
                                // no global download callback is set.
                                DownloadEventReporter.reportDownloadEvent(downloadInfo, params.getAdId(), params.getExtra(), packageName);
                            }
                        }
                        notifyDownloadListeners(downloadInfo, packageName);
                        return;
                    // Types 2, 3, 5, 6 and 7 each only send a tagged ad event through
                    // reportAdEvent. A type outside 1 to 7 does nothing.
                    case 2:
                        reportAdEvent(XorStringDecoder.decode("", ""), params, extraJson);
                        return;
                    case 3:
                        reportAdEvent(XorStringDecoder.decode("", ""), params, extraJson);
                        return;
                    // onPackageEvent sends type 4 after matching a download to a package. This
                    // case updates the app event cache and clears any pending install prompt for
                    // that package.
                    case 4:
                        AppEventCache.getInstance().sendSameModelEvent(packageName, params.getAdId());
                        AppEventCache.getInstance().handleInstalled(this.appContext, packageName);
                        InstallPromptManager.getInstance().clearPending(packageName);
                        return;
                    case 5:
                        reportAdEvent(XorStringDecoder.decode("", ""), params, extraJson);
                        return;
                    case 6:
                        reportAdEvent(XorStringDecoder.decode("", ""), params, extraJson);
                        return;
                    case 7:
                        reportAdEvent(XorStringDecoder.decode("", ""), params, extraJson);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPackageMismatch(int downloadId, int type, String tag, String label, String extra) {
        // Acts only when the stored download status is -3. The record status report needs a
        // positive ad id, but file deletion and notification run either way.
        if (this.appContext != null) {
            DownloadInfo downloadInfo = DownloadDispatcher.getInstance(this.appContext).getDownloadInfo(downloadId);
            if (downloadInfo != null && downloadInfo.getStatus() == -3) {
                // The ad id comes from DownloadEventHelper.parseExtraValue here, not from
                // parseDownloadInfo as in the other callbacks.
                long adId = DownloadEventHelper.parseExtraValue(downloadInfo);
                if (adId > 0) {
                    DownloadAdManager.getInstance().reportRecordStatus(adId, 1);
                }
                DownloadFileCleaner.getInstance().deleteApkAndNotify(this.appContext, downloadInfo);
            }
        }
    }

    @Override
    public void onPackageEvent(Context context, String packageName) {
        if (Logger.isLoggable()) {
            Logger.logTagged(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", "") + packageName);
        }
        final Context targetContext = context;
        final String targetPackage = packageName;
        // The search runs on a background task, while dismissNotification below runs at once. The
        // cached model is therefore consumed before the search result is known.
        TaskExecutor.executeTask(new AsyncTask<Void, Void, DownloadInfo>() {
            @Override
            protected DownloadInfo doInBackground (Void... params){
                if (targetContext != null && !TextUtils.isEmpty(targetPackage)) {
                    // The dispatcher uses the stored application context; targetContext is only
                    // used for the package check below.
                    List<DownloadInfo> downloadInfos = DownloadDispatcher.getInstance(DownloadStatusHandler.this.appContext).getDownloadInfoList(XorStringDecoder.decode("", ""));
                    if (downloadInfos != null && !downloadInfos.isEmpty()) {
                        for (DownloadInfo downloadInfo : downloadInfos) {
                            if (downloadInfo != null) {
                                if (Logger.isLoggable()) {
                                    Logger.logTagged(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", "") + downloadInfo.getDownloadId());
                                }
                                // The candidate file is the save path joined with getUrl(). A
                                // download with an empty getUrl() or a failed check is reported
                                // through reportDownloadInfo, and the loop moves on.
                                if (TextUtils.isEmpty(downloadInfo.getUrl()) || !AppUtils.isAppAvailable(targetContext, downloadInfo.getSavePath() + File.separator + downloadInfo.getUrl(), targetPackage)) {
                                    DownloadStatusHandler.this.reportDownloadInfo(downloadInfo.getDownloadId(), targetPackage);
                                } else {
                                    // The first download that passes ends the search. It is
                                    // replayed as type 4 with status -3, its task is cancelled and
                                    // listeners are told. Later downloads are not examined.
                                    DownloadStatusHandler.this.onStatusChanged(downloadInfo.getDownloadId(), 4, targetPackage, -3, downloadInfo.getElapsedTime());
                                    DownloadManager.getInstance().cancelTask(downloadInfo.getDownloadId());
                                    DownloadStatusHandler.this.notifyDownloadListenersRemoved(downloadInfo, targetPackage);
                                    return downloadInfo;
                                }
                            }
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(DownloadInfo downloadInfo) {
                super.onPostExecute(downloadInfo);
                // Null means no download passed, so listeners still get onInstalled, with null
                // info. On a match they were already told in doInBackground. Each event thus
                // yields one onInstalled call: on the background thread for a match, and on the
                // main thread otherwise.
                if (downloadInfo == null) {
                    DownloadStatusHandler.this.notifyDownloadListenersRemoved(null, targetPackage);
                    return;
                }
                // The dispatcher's tracking for the package is removed only when a matching
                // download was found.
                EventDispatcher.getInstance().removeDownloadId(targetPackage);
            }
        }, new Void[0]);
        dismissNotification(context, packageName);
    }

    @Override
    public void onDownloadInfoReported(DownloadInfo downloadInfo) {
        if (downloadInfo != null) {
            // Listeners are notified before the mime type is parsed, so a parse failure cannot
            // skip them.
            for (DownloadEventListener listener : DownloadListenerRegistry.getInstance().getListeners()) {
                listener.onStatusReported(downloadInfo);
            }
            try {
                String mimeType = downloadInfo.getMimeType();
                // The ad id is 0 when the mime type is empty. A non-JSON mime type throws, and the
                // record detail report is then skipped.
                long adId = !TextUtils.isEmpty(mimeType) ? AppUtils.optLong(new JSONObject(mimeType), XorStringDecoder.decode("", "")) : 0;
                DownloadAdManager.getInstance().reportRecordDetail(adId, -4, null, downloadInfo.getElapsedTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean shouldBlock() {
        // Returns whatever DownloadFileCleaner reports as its enabled state.
        return DownloadFileCleaner.getInstance().isEnabled();
    }

    @Override
    public boolean confirmInstall(int downloadId, boolean flag) {
        // Returns false when no lifecycle hook is registered. The download id is not used; only
        // the flag is passed to the hook.
        return DownloadGlobalState.getAppLifecycleHook() != null ? DownloadGlobalState.getAppLifecycleHook().isAllowed(flag) : false;
    }
}
