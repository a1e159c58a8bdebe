package com.ss.android.downloadlib.event;

import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.android.opensdk.download.install.AppDownloadManager;
import com.ss.android.ad.api.model.AdEvent;
import com.ss.android.ad.download.model.AdConfig;
import com.ss.android.downloadad.info.AdInfo;
import com.ss.android.downloadlib.DownloadAdManager;
import com.ss.android.downloadlib.DownloadListenerRegistry;
import com.ss.android.downloadlib.event.model.DownloadRecord;
import com.ss.android.downloadlib.a.prompt.InstallPromptManager;
import com.ss.android.downloadlib.installer.AppUtils;
import com.ss.android.downloadlib.installer.DownloadModelStore;
import com.ss.android.downloadlib.installer.CallbackHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class EventDispatcher implements CallbackHandler.MessageCallback {
    private static EventDispatcher sInstance;
    private Map<String, AdSettings> configMap = new HashMap<>();
    private DownloadActionHandler cacheHelper;
    private boolean enabled = false;
    private AdSettingsStore eventCache;
    private EventParams eventParams;
    private Map<String, String> downloadIds;
    private CallbackHandler handler = new CallbackHandler(Looper.getMainLooper(), this);
    private long lastSendTime;

    static class AdSettings {
        AdInfo adInfo;
        boolean enableDialog;
        boolean enableDownload;
        boolean enableLanding;
        boolean enableNotification;
        boolean enableOpenApp;
        int mode;

        public AdSettings() {
        }

        public static AdSettings parse(JSONObject jSONObject) {
            if (jSONObject == null) {
                return null;
            }
            AdSettings adSettings = new AdSettings();
            try {
                adSettings.enableDownload = jSONObject.optInt(XorStringDecoder.decode("", "")) == 1;
                adSettings.enableDialog = jSONObject.optInt(XorStringDecoder.decode("", "")) == 1;
                adSettings.enableNotification = jSONObject.optInt(XorStringDecoder.decode("", "")) == 1;
                adSettings.mode = jSONObject.optInt(XorStringDecoder.decode("", ""), 1);
                adSettings.enableOpenApp = jSONObject.optInt(XorStringDecoder.decode("", "")) == 1;
                adSettings.enableLanding = jSONObject.optInt(XorStringDecoder.decode("", "")) == 1;
                adSettings.adInfo = AdInfo.fromJson(jSONObject.optJSONObject(XorStringDecoder.decode("", "")));
                return adSettings;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public static class EventParams {
        public AdConfig config;
        public AdEvent listener;
        public String tag;

        public void reset() {
            this.tag = null;
            this.listener = null;
            this.config = null;
        }

        public void set(String str, AdEvent downloadEventListener, AdConfig downloadListener) {
            this.tag = str;
            this.listener = downloadEventListener;
            this.config = downloadListener;
        }
    }

    public static EventDispatcher getInstance() {
        if (sInstance == null) {
            synchronized (EventDispatcher.class) {
                if (sInstance == null) {
                    sInstance = new EventDispatcher();
                }
            }
        }
        return sInstance;
    }

    private EventDispatcher() {
        this.eventCache = new AdSettingsStore();
        this.configMap = this.eventCache.loadSettings(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""));
        this.cacheHelper = new DownloadActionHandler();
    }

    private void handleEvent(DownloadRecord downloadRecord) {
        if (DownloadGlobalState.getAppInfoProvider() != null && (!DownloadGlobalState.getAppInfoProvider().isActive() || DownloadGlobalState.isAdRestricted())) {
            if (downloadRecord != null) {
                if (AppUtils.hasInstalledPackage(DownloadGlobalState.getAppContext(), downloadRecord.packageName)) {
                    sendEvent(downloadRecord, XorStringDecoder.decode("", ""), downloadRecord.appId);
                } else if (!AppUtils.fileExists(downloadRecord.logExtra)) {
                    sendEvent(downloadRecord, XorStringDecoder.decode("", ""), downloadRecord.appId);
                } else if (InstallPromptManager.getInstance().isPendingPackage(downloadRecord.packageName)) {
                    sendEvent(downloadRecord, XorStringDecoder.decode("", ""), downloadRecord.appId);
                } else {
                    sendEvent(downloadRecord, XorStringDecoder.decode("", ""), DownloadGlobalState.getPollIntervalMillis());
                    AppDownloadManager.installDownloadedApk(DownloadGlobalState.getAppContext(), (int) downloadRecord.notifyId);
                }
            }
        }
    }

    private void sendEvent(DownloadRecord downloadRecord, String str, long j) {
        com.ss.android.downloadad.core.record.DownloadRecord loadDownloadModel = DownloadModelStore.loadDownloadModel(downloadRecord.downloadId);
        JSONObject extras = loadDownloadModel != null ? loadDownloadModel.getExtraJson() : null;
        String decode = XorStringDecoder.decode("", "");
        DownloadEventHelper.sendSimpleEvent(decode, str, true, downloadRecord.downloadId, downloadRecord.fileName, j, extras, 2);
    }

    public void scheduleEvent(long j, long j2, long j3, String str, String str2, String str3, String str4) {
        if (DownloadGlobalState.isAdAllowed()) {
            DownloadRecord downloadRecord = new DownloadRecord(j, j2, j3, str, str2, str3, str4);
            // Space consecutive events at least the retry interval apart
            long currentTimeMillis = System.currentTimeMillis() - this.lastSendTime;
            long pollIntervalMillis = DownloadGlobalState.getPollIntervalMillis();
            if (currentTimeMillis < DownloadGlobalState.getRetryIntervalMillis()) {
                long retryIntervalMillis = DownloadGlobalState.getRetryIntervalMillis() - currentTimeMillis;
                pollIntervalMillis += retryIntervalMillis;
                currentTimeMillis = retryIntervalMillis + System.currentTimeMillis();
            } else {
                currentTimeMillis = System.currentTimeMillis();
            }
            this.lastSendTime = currentTimeMillis;
            CallbackHandler messageHandler = this.handler;
            messageHandler.sendMessageDelayed(messageHandler.obtainMessage(200, downloadRecord), pollIntervalMillis);
        }
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 200:
                handleEvent((DownloadRecord) message.obj);
                break;
            case 201:
                DownloadListenerRegistry.getInstance().handlePendingKey((String) message.obj);
                break;
            default:
                break;
        }
    }

    public void removeDownloadId(String str) {
        if (getDownloadIds().containsKey(str)) {
            DownloadAdManager.getInstance().cancelRecord(getDownloadIds().remove(str), str);
        }
    }

    public void putDownloadId(String str, long j) {
        if (!TextUtils.isEmpty(str)) {
            getDownloadIds().put(str, String.valueOf(j));
        } else {
            getDownloadIds().remove(str);
        }
    }

    public EventParams getEventParams() {
        if (this.eventParams == null) {
            this.eventParams = new EventParams();
        }
        return this.eventParams;
    }

    private Map<String, String> getDownloadIds() {
        if (this.downloadIds == null) {
            this.downloadIds = new ConcurrentHashMap<>();
        }
        return this.downloadIds;
    }
}
