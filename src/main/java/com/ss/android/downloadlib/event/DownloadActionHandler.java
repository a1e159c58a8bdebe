package com.ss.android.downloadlib.event;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.android.opensdk.download.install.DownloadConfig;
import com.android.opensdk.download.install.DownloadUtils;
import com.android.opensdk.download.ipc.aidl.SizeCheckCallback;
import com.ss.android.ad.api.config.AppInfoProvider;
import com.ss.android.ad.download.config.PermissionCallback;
import com.ss.android.api.download.params.EventModel;
import com.ss.android.event.params.DownloadEventInfo;
import com.ss.android.a.a.c.d;
import com.ss.android.ad.download.model.AdConfig;
import com.ss.android.ad.api.model.AdEvent;
import com.ss.android.ad.api.model.DownloadModel;
import com.ss.android.ad.download.model.DownloadStatusCallback;
import com.ss.android.downloadad.core.record.DownloadRecord;
import com.ss.android.downloadlib.DownloadAdManager;
import com.ss.android.downloadlib.event.exception.DownloadGuardException;
import com.ss.android.downloadlib.a.prompt.InstallPromptManager;
import com.ss.android.downloadlib.installer.AppUtils;
import com.ss.android.downloadlib.installer.CallbackHandler;
import com.ss.android.downloadlib.installer.PermissionHelper;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.info.DownloadInfo;
import com.ss.android.socialbase.downloader.info.HttpHeader;
import com.ss.android.socialbase.downloader.ipc.AbstractDownloadListener;
import com.ss.android.socialbase.downloader.ipc.DownloadListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class DownloadActionHandler implements CallbackHandler.MessageCallback {

    private final CallbackHandler mainHandler;
    private boolean eventSent;
    private int actionType;
    private DownloadModel adModel;
    private EventModel clickInfo;
    private AdConfig adConfig;
    private AdEvent adEvent;
    private DownloadResultCallback downloadCallback;

    public DownloadActionHandler() {
        eventSent = false;
        mainHandler = new CallbackHandler(Looper.getMainLooper(), this);
    }

    private void tryOpenDeepLink(Context context, int source, String deepLink) throws DownloadGuardException {
        if (!AppUtils.isModelAvailable(adModel)) {
            if ((adConfig.getDownloadMode() == 2 && source == 2) || adConfig.getDownloadMode() == 3) {
                AppUtils.openMarketApp(context, deepLink);
            }
        } else {
            AppUtils.openAppByModel(context, adModel);
        }
    }

    private boolean handleOpenFailure(Context context) {
        if (context != null && (clickInfo != null)) {
            String downloadUrl = clickInfo.getOpenTarget();
            if (TextUtils.isEmpty(downloadUrl)) {
                return false;
            }
            try {
                AppUtils.openMarketUrl(context, downloadUrl, adModel.getPackageName());
            } catch (DownloadGuardException e) {
                if (e.getCode() == 1) {
                    reportOpenFailed();
                    DownloadGlobalState.getDefaultDownloadListener().onAdEventWithLabel(context, adModel, adConfig, adEvent, e.getDetail());
                    return true;
                }
            }
        }
        return false;
    }

    private boolean handleOpenIntent(Context context, int type) {
        if (context == null) return false;
        String downloadUrl = clickInfo == null ? "" : clickInfo.getOpenTarget();
        try {
            if (isDeepLinkUri(downloadUrl)) {
                tryOpenDeepLink(context, type, downloadUrl);
            } else {
                AppUtils.openAppOrLink(context, downloadUrl, adModel);
            }
            return false;
        } catch (DownloadGuardException e) {
            switch (e.getCode()) {
                case 1:
                    reportOpenFailed();
                    DownloadGlobalState.getDefaultDownloadListener().onAdEventWithLabel(context, adModel, adConfig, adEvent, e.getDetail());
                    return true;
                case 2:
                    reportInstalled();
                    DownloadGlobalState.getDefaultDownloadListener().onAdEventWithLabel(context, adModel, adConfig, adEvent, e.getDetail());
                    return true;
                case 3:
                    reportDuration(2);
                    reportInstallResult(true, e.getDuration(), adModel.getValue(), e.getDetail());
                    DownloadGlobalState.getDefaultDownloadListener().onAdEventWithLabel(context, adModel, adConfig, adEvent, e.getDetail());
                    AppEventCache.getInstance().cacheModel(adModel.getId(), adModel.getValue(), adModel.getSource(), adModel.getSavePath(), adModel.getPackageName());
                    return true;
                case 4:
                    reportInstallResult(false, e.getDuration(), adModel.getValue(), e.getDetail());
                default:
                    return false;
            }
        }
    }

    private void requestPermissionThen(PermissionCallback fn) {
        if (PermissionHelper.hasPermission(XorStringDecoder.decode("", ""))) {
            if (fn != null) {
                fn.onGranted();
            }
        } else {
            // Keep the current model state so it can be restored once the permission result arrives
            DownloadStateManager.getInstance().getPendingRequest().save(adModel.getName(), adEvent, adConfig);
            PermissionHelper.requestPermissions(new String[]{XorStringDecoder.decode("", "")},
                    new PermissionCallback() {

                        @Override
                        public void onGranted() {
                            flushPendingEvents();
                            if (fn != null) {
                                fn.onGranted();
                            }
                        }

                        @Override
                        public void onDenied(String permission) {
                            flushPendingEvents();
                            if (fn != null) {
                                fn.onDenied(permission);
                            }
                        }
                    });
        }
    }

    private boolean isDeepLinkUri(String downloadUrl) {
        if (TextUtils.isEmpty(downloadUrl)) {
            return false;
        }

        Uri uri = Uri.parse(downloadUrl);
        String scheme = uri.getScheme();
        return (adConfig.getDownloadMode() == 2 || adConfig.getDownloadMode() == 3) && TextUtils.equals(scheme, XorStringDecoder.decode("", ""));
    }

    private boolean shouldRetryInstall(DownloadInfo downloadInfo) {
        return isInstallPending(downloadInfo) && adModel != null && !AppUtils.isModelAvailable(adModel);
    }

    private boolean isRetryableWithScene(DownloadInfo downloadInfo) {
        return isInstallPending(downloadInfo) && DownloadEventHelper.isStartedStatus(actionType);
    }

    private boolean isInstallPending(DownloadInfo downloadInfo) {
        return downloadInfo != null && (downloadInfo.getStatus() == -3);
    }

    private boolean isEventReady() {
        return isAdModelValid() && isConfigEnabled();
    }

    private boolean isAdModelValid() {
        return adModel != null && adModel.isWrapped() && (adModel.getId() > 0L) && (!TextUtils.isEmpty(adModel.getSavePath())) && (!TextUtils.isEmpty(adModel.getName()));
    }

    private boolean isConfigEnabled() {
        return adConfig != null && adConfig.isEnabled();
    }

    // Restores the event and config saved before the permission request, then clears the saved state
    private void flushPendingEvents() {
        if (TextUtils.equals(adModel.getName(), DownloadStateManager.getInstance().getPendingRequest().modelName)) {
            setAdEvent(DownloadStateManager.getInstance().getPendingRequest().adEvent);
            setAdConfig(DownloadStateManager.getInstance().getPendingRequest().adConfig);
        }
        DownloadStateManager.getInstance().getPendingRequest().clear();
    }

    int startDownload(Context context, DownloadListener listener) {
        if (context == null) {
            return 0;
        }

        Map<String, String> httpHeads = adModel.getHeaders();
        List<HttpHeader> headers = new ArrayList<>();
        if (httpHeads != null) {
            for (Map.Entry<String, String> item : httpHeads.entrySet()) {
                if (item != null) {
                    headers.add(new HttpHeader(item.getKey(), item.getValue()));
                }
            }
        }

        DownloadConfig downloadConfig = new DownloadConfig(context, adModel.getName()).setSavePath(adModel.getSavePath());

        DownloadConfig configured = downloadConfig.setTag(DownloadEventHelper.buildEventJson(String.valueOf(adModel.getId()),
                adModel.getValue(), 0,
                adModel.getSource(), adConfig != null && adConfig.isDeepLinkEnabled())).setUserAgent(
                adModel.getUserAgent()).setSegments(headers).setTaskConfig(adModel.getTaskConfig()).setUrl(adModel.getUrl()).setDescription(
                adModel.getDescription()).setDownloadListener(listener).setUserAgent(TextUtils.isEmpty(adModel.getUserAgent()) ? XorStringDecoder.decode("", "") : adModel.getUserAgent()).setKeepAlive(
                adModel.isKeepAlive()).setReferer(adModel.getPackageName()).setBufferSize(1000).setPriority(100).setShowNotification(true).setAllowResume(true).setWifiOnly(
                DownloadGlobalState.getAppConfig().optInt(XorStringDecoder.decode("", ""), 0) == 1).setVerifyHash(DownloadGlobalState.getAppConfig().optInt(XorStringDecoder.decode("", ""), 0) == 1).setListener(
                new SizeCheckCallback() {

                    @Override
                    public int checkSize(long fileSize) {
                        if (DownloadGlobalState.isNotificationEnabled() && AppUtils.isKnownUrl(adModel.getName())) {
                            long mb = 1024 * 1024;
                            return DownloadGlobalState.resolveRangeType((int) (fileSize / mb));
                        }
                        return 1;
                    }
                });

        int downloadStartId = DownloadEventHelper.sendAdEvent(adModel.isDirectDownload(), isEventReady(), adModel.getExtraJson(), configured);
        reportLaunchEvent();
        return downloadStartId;
    }

    public int getInstallFlag(boolean enable) {
        return isPendingInstall() && enable ? 1 : 0;
    }

    void reportDuration(long duration) {
        if (adEvent != null && adEvent.isDurationEnabled()) {
            String durationLabel = adEvent.getDurationLabel();
            if (TextUtils.isEmpty(durationLabel)) {
                durationLabel = XorStringDecoder.decode("", "");
            }
            DownloadEventHelper.sendDownloadModel(durationLabel, duration, adModel, adEvent);
        }
    }

    void handleDownloadMessage(Context context, Message msg, DownloadEventInfo eventInfo, Map<Integer, DownloadStatusCallback> callbacks) {
        if (msg == null || callbacks == null || callbacks.isEmpty() || msg.obj == null) return;

        if (msg.what == 3) {
            DownloadInfo downloadInfo = (DownloadInfo) msg.obj;
            eventInfo.setDownloadInfo(downloadInfo);
            int status = DownloadUtils.mapStatus(downloadInfo.getStatus());
            int progress = 0;

            if (downloadInfo.getTotalBytes() > 0L) {
                progress = (int) (100L * downloadInfo.getDownloadedBytes() / downloadInfo.getTotalBytes());
            }

            for (DownloadStatusCallback listener : callbacks.values()) {
                switch (status) {
                    case 1:
                        if (downloadCallback != null) {
                            if (downloadInfo != null && downloadInfo.getTotalBytes() > 0L) {
                                downloadCallback.onDownloadResult(downloadInfo);
                                downloadCallback = null;
                            }
                        }
                        listener.onProgress(eventInfo, progress);
                        break;
                    case 2:
                        listener.onPause(eventInfo, progress);
                        break;
                    case 3:
                        if (downloadInfo.getStatus() == -4) {
                            listener.onCancel();
                        } else if (downloadInfo.getStatus() == -1) {
                            listener.onFailure(eventInfo);
                        } else if (downloadInfo.getStatus() == -3) {
                            if (AppUtils.hasInstalledPackage(context, adModel.getPackageName())) {
                                listener.onSuccess(eventInfo);
                                break;
                            }
                            if (adConfig != null && adConfig.isDeepLinkEnabled()) {
                                InstallPromptManager.getInstance().addRecord(downloadInfo.getDownloadId(), adModel.getId(), adModel.getValue(), adModel.getPackageName(), adModel.getSavePath(), adModel.getSource(), downloadInfo.getTempFilePath());
                            }
                            listener.onComplete(eventInfo);
                        }
                }
            }
        }
    }

    void dispatchDownloadStatus(Context context, DownloadInfo downloadInfo, DownloadEventInfo eventInfo, Map<Integer, DownloadStatusCallback> callbacks) {
        if (callbacks.isEmpty()) return;
        if (downloadInfo == null || eventInfo == null) {
            for (DownloadStatusCallback callback : callbacks.values()) {
                callback.onCancel();
            }
        } else {
            int progress = 0;
            try {
                progress = (int) (100L * downloadInfo.getDownloadedBytes() / downloadInfo.getTotalBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (progress < 0) {
                progress = 0;
            }

            eventInfo.setDownloadInfo(downloadInfo);
            for (DownloadStatusCallback callback : callbacks.values()) {
                switch (downloadInfo.getStatus()) {
                    case -4:
                        if (AppUtils.isModelAvailable(adModel)) {
                            eventInfo.statusCode = -3;
                        } else {
                            callback.onCancel();
                            break;
                        }
                    case -3:
                        if (AppUtils.isModelAvailable(adModel)) {
                            callback.onSuccess(eventInfo);
                        } else {
                            callback.onComplete(eventInfo);
                        }
                        break;
                    case -2:
                        callback.onPause(eventInfo, progress);
                        break;
                    case -1:
                        callback.onFailure(eventInfo);
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 7:
                    case 8:
                        callback.onProgress(eventInfo, progress);
                        break;
                }
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (adEvent != null && adEvent.isEnabled()) {
                    AppInfoProvider provider = DownloadGlobalState.getAppInfoProvider();
                    if (provider != null && provider.isActive()) {
                        DownloadAdManager.getInstance().reportDownloadEvent(adEvent, adModel);
                    }
                }
        }
    }

    void startDownloadWithCallback(PermissionCallback callback) {
        requestPermissionThen(new PermissionCallback() {

            public void onGranted() {
                callback.onGranted();
            }

            public void onDenied(String permission) {
                DownloadGlobalState.getDownloadHandler().showMessage(DownloadGlobalState.getAppContext(), XorStringDecoder.decode("", ""), null, 1);
                reportInstallFinished();
                callback.onDenied(permission);
            }
        });
    }

    void setAdConfig(AdConfig config) {
        adConfig = config;
        this.actionType = config.getActionType();
    }

    void setAdEvent(AdEvent event) {
        adEvent = event;
    }

    void resetAndNotify(DownloadModel adModel) {
        this.adModel = adModel;
        this.clickInfo = adModel.getClickInfo();
    }

    void updateDownloadRecord(DownloadEventInfo eventInfo) {
        if (adModel.isWrapped() && DownloadEventHelper.hasAdInfo(adModel)) {
            if (!eventSent) {
                DownloadEventHelper.sendSimpleEvent(DownloadGlobalState.getAppName(), XorStringDecoder.decode("", ""), true, adModel.getId(), adModel.getSource(), (eventInfo != null && AppUtils.fileExists(eventInfo.filePath)) ? 1L : 2L, adModel.getExtraJson(), 2);
                eventSent = true;
            }

            ContentValues adInfo = new ContentValues();
            adInfo.put(XorStringDecoder.decode("", ""), adModel.getValue());
            adInfo.put(XorStringDecoder.decode("", ""), 1);

            DownloadAdManager.getInstance();
            DownloadAdManager.updateRecord(String.valueOf(adModel.getId()), adInfo);
        }
    }

    void resetCallback(DownloadInfo downloadInfo) {
        eventSent = false;
        if (downloadCallback != null) {
            downloadCallback.onDownloadResult(downloadInfo);
            downloadCallback = null;
        }
    }

    void reportLabelEvent(String alternativeTag) {
        if (adEvent != null && adEvent.isEnabled()) {
            if (TextUtils.isEmpty(alternativeTag)) {
                alternativeTag = adEvent.getAltEventTag();
            }
            String eventLabel = adEvent.getEventLabel();
            JSONObject extra = new JSONObject();
            if (DownloadGlobalState.getLogService() != null) {
                d eventParams = new d.a().c(TextUtils.isEmpty(alternativeTag) ? adEvent.getEventTag() : alternativeTag).b(TextUtils.isEmpty(eventLabel) ? XorStringDecoder.decode("", "") : eventLabel).a(
                        adModel.isWrapped()).a(adModel.getId()).d(adModel.getSource()).b(adModel.getValue()).a(extra).a(1).a(adEvent.getPayload()).a();

                DownloadGlobalState.getLogService().logQueued(eventParams);
            }
        }
    }

    void reportInstallResult(boolean success, long duration, long adId, String reason) {
        if (adEvent != null && adEvent.isEnabled()) {
            JSONObject extra;
            try {
                extra = adModel.getExtraJson() == null ? new JSONObject() : new JSONObject(adModel.getExtraJson().toString());
            } catch (JSONException e) {
                extra = new JSONObject();
            }
            if (!TextUtils.isEmpty(reason)) {
                try {
                    extra.put(XorStringDecoder.decode("", ""), reason);
                    extra.put(XorStringDecoder.decode("", ""), duration);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            DownloadEventHelper.sendSimpleEvent(adEvent.getEventTag(), success ? XorStringDecoder.decode("", "") : XorStringDecoder.decode("", ""), true, adModel.getId(), adModel.getSource(), adId, extra, 1);
        }
    }

    boolean isPendingInstall() {
        return AppUtils.isModelAvailable(adModel) && !DownloadEventHelper.isStartedStatus(actionType);
    }

    boolean handleOpenOrRetry(Context context, int source, boolean isNeedRetry) {
        return (DownloadEventHelper.isStartedStatus(actionType) && handleOpenIntent(context, source)) || (!isNeedRetry && DownloadEventHelper.isCompletedStatus(actionType) && handleOpenFailure(context));
    }

    void reportPendingEvent() {
        if (DownloadEventHelper.isFinishedStatus(actionType) && clickInfo != null) {
            EventModel info = new EventModel();
            info.setDownloadId(adModel.getId());
            info.setAppId(adModel.getValue());
            info.setOpenTarget(clickInfo.getOpenTarget());
            info.setFileName(adModel.getSource());
            AppEventCache.getInstance().cachePendingEvent(adModel.getPackageName(), info);
            reportDownloadEvent();
        }
    }

    boolean shouldHandleStatus(DownloadInfo downloadInfo) {
        return shouldRetryInstall(downloadInfo) || isRetryableWithScene(downloadInfo);
    }

    boolean isDirectOpenAllowed(boolean newTask) {
        return !newTask && adConfig != null && adConfig.getDownloadMode() == 1;
    }

    void recordInstallAttempt() {
        if (DownloadEventHelper.hasAdInfo(adModel) && !AppUtils.isModelAvailable(adModel)) {
            DownloadStateManager.getInstance().trackPackage(adModel.getPackageName(), adModel.getId());
        }
    }

    void handleStatusChange(DownloadInfo downloadInfo) {
        if (adModel != null && downloadInfo != null && downloadInfo.getDownloadId() != 0L) {
            int status = downloadInfo.getStatus();
            switch (status) {
                case -4:
                case -1: {
                    if (DownloadEventHelper.shouldReportClick(adModel)) {
                        reportLabelEvent(null);
                    } else {
                        ensureDownloadCallback();
                    }
                    if (adEvent != null && adEvent.isRecordEnabled()) {
                        DownloadAdManager.getInstance().saveRecord(new DownloadRecord(adModel));
                    }
                    break;
                }
                case -3:
                    if (AppUtils.isModelAvailable(adModel)) {
                        reportInstalled();
                        break;
                    }
                    reportDownloadFinished();
                    scheduleInstallCheck();
                    break;
                case -2:
                    reportPaused();
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 7:
                case 8:
                    reportDownloading();
                    break;
                default:
                    break;
            }
            if (status != -1 && status != -4) {
                if (DownloadEventHelper.hasAdInfo(adModel)) {
                    reportDuration(2L);
                }
                return;
            }
            reportDuration(2L);
        }
    }

    void ensureDownloadCallback() {
        if (downloadCallback == null) {
            downloadCallback = new DownloadResultCallback() {

                private void fillExtra(DownloadInfo downloadInfo, JSONObject extra) {
                    try {
                        JSONObject modelExtra = adModel.getExtraJson();
                        if (modelExtra != null) {
                            AppUtils.copyJson(modelExtra, extra);
                        }
                        if (downloadInfo != null && adModel.isWrapped()) {
                            extra.put(XorStringDecoder.decode("", ""), downloadInfo.getTotalBytes());
                            extra.put(XorStringDecoder.decode("", ""), downloadInfo.getRawStatusCode());
                            extra.put(XorStringDecoder.decode("", ""), downloadInfo.getElapsedTime());
                            extra.put(XorStringDecoder.decode("", ""), downloadInfo.getUrl());
                            extra.put(XorStringDecoder.decode("", ""), downloadInfo.getNetworkQuality());
                            extra.put(XorStringDecoder.decode("", ""), 1);
                            return;
                        }
                        extra.put(XorStringDecoder.decode("", ""), 2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onDownloadResult(DownloadInfo downloadInfo) {
                    if (adEvent != null && adEvent.isEnabled()) {
                        JSONObject extra = new JSONObject();
                        fillExtra(downloadInfo, extra);
                        String tag = adEvent.getAltEventTag();
                        String label = adEvent.getEventLabel();
                        DownloadGlobalState.getLogService().logQueued(new d.a().c(TextUtils.isEmpty(tag) ? adEvent.getEventTag() : tag)
                                .b(TextUtils.isEmpty(label) ? XorStringDecoder.decode("", "") : label)
                                .a(adModel.isWrapped()).a(adModel.getId()).d(adModel.getSource()).b(adModel.getValue()).a(extra).a(1)
                                .a(adEvent != null ? (Object) adEvent.getPayload() : (Object) null).a());
                    }
                }
            };
        }
    }

    void reportDownloading() {
        if (adEvent != null && adEvent.isEnabled()) {
            String tag = adEvent.getProgressTag();
            String label = adEvent.getProgressLabel();
            DownloadEventHelper.sendEventFromModel(TextUtils.isEmpty(tag) ? adEvent.getEventTag() : tag,
                    TextUtils.isEmpty(label) ? XorStringDecoder.decode("", "") : label, adEvent.getPayload(), adModel);
        }
    }

    void reportPaused() {
        if (adEvent != null && adEvent.isEnabled()) {
            String tag = adEvent.getPauseTag();
            String label = adEvent.getPauseLabel();
            DownloadEventHelper.sendEventFromModel(TextUtils.isEmpty(tag) ? adEvent.getEventTag() : tag,
                    TextUtils.isEmpty(label) ? XorStringDecoder.decode("", "") : label, adEvent.getPayload(), adModel);
        }
    }

    void reportDownloadFinished() {
        if (adEvent != null && adEvent.isEnabled()) {
            String tag = adEvent.getDownloadFinishedTag();
            String label = adEvent.getDownloadFinishedLabel();
            DownloadEventHelper.sendEventFromModel(TextUtils.isEmpty(tag) ? adEvent.getEventTag() : tag,
                    TextUtils.isEmpty(label) ? XorStringDecoder.decode("", "") : label, adEvent.getPayload(), adModel);
        }
    }

    // Message 1 is checked by handleMessage after the delay
    void scheduleInstallCheck() {
        if (mainHandler == null) {
            return;
        }
        Message message = Message.obtain();
        message.what = 1;
        mainHandler.sendMessageDelayed(message, 1200L);
    }

    void reportInstalled() {
        if (adEvent != null && adEvent.isEnabled()) {
            String tag = adEvent.getInstalledTag();
            String label = adEvent.getInstalledLabel();
            DownloadEventHelper.sendEventFromModel(TextUtils.isEmpty(tag) ? adEvent.getEventTag() : tag,
                    TextUtils.isEmpty(label) ? XorStringDecoder.decode("", "") : label, adEvent.getPayload(), adModel);
        }
    }

    void reportOpenUrlEvent() {
        if (adEvent != null && adEvent.isEnabled()) {
            String tag = adEvent.getOpenUrlTag();
            String label = adEvent.getOpenUrlLabel();
            DownloadEventHelper.sendEventFromModel(TextUtils.isEmpty(tag) ? XorStringDecoder.decode("", "") : tag,
                    TextUtils.isEmpty(label) ? XorStringDecoder.decode("", "") : label, adEvent.getPayload(), adModel);
        }
    }

    void reportOpenFailed() {
        if (adEvent != null && adEvent.isEnabled()) {
            String tag = adEvent.getOpenFailedTag();
            String label = adEvent.getOpenFailedLabel();
            DownloadEventHelper.sendEventFromModel(TextUtils.isEmpty(tag) ? adEvent.getEventTag() : tag,
                    TextUtils.isEmpty(label) ? XorStringDecoder.decode("", "") : label, adEvent.getPayload(), adModel);
        }
    }

    void reportInstallFinished() {
        if (adEvent != null && adEvent.isEnabled()) {
            String tag = adEvent.getInstallFinishedTag();
            String label = adEvent.getInstallFinishedLabel();
            DownloadEventHelper.sendEventFromModel(TextUtils.isEmpty(tag) ? adEvent.getEventTag() : tag,
                    TextUtils.isEmpty(label) ? XorStringDecoder.decode("", "") : label, adEvent.getPayload(), adModel);
        }
    }

    void reportLaunchEvent() {
        if (adEvent != null && adEvent.isEnabled()) {
            DownloadEventHelper.sendEventLog(adModel, adEvent);
        }
    }

    public void reportDownloadEvent() {
        try {
            if (adModel != null && adEvent != null) {
                DownloadEventHelper.sendSimpleEvent(adEvent.getEventTag(), XorStringDecoder.decode("", ""), adModel.isWrapped(), adModel.getId(), adModel.getSource(), adModel.getValue(),
                        adModel.getExtraJson(), 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface DownloadResultCallback {
        void onDownloadResult(DownloadInfo downloadInfo);
    }

    // Forwards every download status change to the handler as message 3
    static class StatusForwardListener extends AbstractDownloadListener {
        private CallbackHandler handler;

        StatusForwardListener(CallbackHandler handler) {
            this.handler = handler;
        }

        private void forwardStatus(DownloadInfo downloadInfo) {
            Message message = Message.obtain();
            message.what = 3;
            message.obj = downloadInfo;
            handler.sendMessage(message);
        }

        @Override
        public void onPrepare(DownloadInfo downloadInfo) {
            forwardStatus(downloadInfo);
        }

        @Override
        public void onFailed(DownloadInfo downloadInfo, DownloadException error) {
            forwardStatus(downloadInfo);
        }

        @Override
        public void onStart(DownloadInfo downloadInfo) {
            forwardStatus(downloadInfo);
        }

        @Override
        public void onProgress(DownloadInfo downloadInfo) {
            forwardStatus(downloadInfo);
        }

        @Override
        public void onPause(DownloadInfo downloadInfo) {
            forwardStatus(downloadInfo);
        }

        @Override
        public void onSuccess(DownloadInfo downloadInfo) {
            forwardStatus(downloadInfo);
        }

        @Override
        public void onCanceled(DownloadInfo downloadInfo) {
            forwardStatus(downloadInfo);
        }
    }
}
