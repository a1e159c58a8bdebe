package com.ss.android.downloadlib.event;

import android.content.Context;
import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.ss.android.api.download.params.EventModel;
import com.ss.android.downloadad.info.AdInfo;
import com.ss.android.downloadlib.event.exception.DownloadGuardException;
import com.ss.android.downloadlib.event.model.DownloadRecord;
import com.ss.android.downloadlib.a.prompt.InstallPromptManager;
import com.ss.android.downloadlib.installer.AppUtils;
import com.ss.android.downloadlib.installer.DownloadModelStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppEventCache {
    private static AppEventCache sInstance;
    private Map<String, DownloadRecord> modelCache;
    private Map<String, EventModel> pendingEvents = new HashMap<>();

    public static AppEventCache getInstance() {
        if (sInstance == null) {
            synchronized (AppEventCache.class) {
                if (sInstance == null) {
                    sInstance = new AppEventCache();
                }
            }
        }
        return sInstance;
    }

    private AppEventCache() {
    }

    private void sendDefaultEvent(EventModel eventModel) {
        sendEvent(eventModel, XorStringDecoder.decode("", ""));
    }

    private void sendEvent(EventModel eventModel, String str) {
        if (eventModel != null) {
            com.ss.android.downloadad.core.record.DownloadRecord loadDownloadModel = DownloadModelStore.loadDownloadModel(eventModel.getDownloadId());
            JSONObject extras = loadDownloadModel != null ? loadDownloadModel.getExtraJson() : null;
            DownloadEventHelper.sendSimpleEvent(XorStringDecoder.decode("", ""), str, true, eventModel.getDownloadId(), eventModel.getFileName(), eventModel.getAppId(), extras, 2);
        }
    }

    private void sendEventWithExtras(EventModel eventModel, String str, JSONObject jSONObject) {
        if (eventModel != null) {
            DownloadEventHelper.sendSimpleEvent(XorStringDecoder.decode("", ""), str, true, eventModel.getDownloadId(), eventModel.getFileName(), eventModel.getAppId(), jSONObject, 2);
        }
    }

    public void cacheModel(long j, long j2, String str, String str2, String str3) {
        if (!TextUtils.isEmpty(str3)) {
            if (this.modelCache == null) {
                this.modelCache = new HashMap<>();
            }
            this.modelCache.put(str3, new DownloadRecord(0L, j, j2, str3, str2, str, ""));
        }
    }

    public void consumeModel(String str) {
        Map<String, DownloadRecord> map = this.modelCache;
        if (map != null && !TextUtils.isEmpty(str) && map.containsKey(str)) {
            DownloadRecord remove = map.remove(str);
            remove.updateTimestamp();
            InstallPromptManager.getInstance().saveRecord(remove);
            sendInstallEvent(remove);
            map.remove(str);
        }
    }

    private boolean hasPendingEvent(String str) {
        return this.pendingEvents.containsKey(str);
    }

    private EventModel takePendingEvent(String str) {
        EventModel eventModel = this.pendingEvents.get(str);
        if (eventModel != null) {
            this.pendingEvents.remove(str);
        }
        return eventModel;
    }

    private void sendInstallEvent(DownloadRecord downloadRecord) {
        if (downloadRecord.downloadId > 0) {
            com.ss.android.downloadad.core.record.DownloadRecord loadDownloadModel = DownloadModelStore.loadDownloadModel(downloadRecord.downloadId);
            JSONObject extras = loadDownloadModel != null ? loadDownloadModel.getExtraJson() : new JSONObject();
            try {
                extras.putOpt(XorStringDecoder.decode("", ""), 4);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DownloadEventHelper.sendSimpleEvent(DownloadGlobalState.getAppName(), XorStringDecoder.decode("", ""), true, downloadRecord.downloadId, downloadRecord.fileName, downloadRecord.appId, extras, 2);
        }
    }

    private void sendRetryEvent(EventModel eventModel) {
        sendEvent(eventModel, XorStringDecoder.decode("", ""));
    }

    private void sendFailedEvent(EventModel eventModel) {
        sendEvent(eventModel, XorStringDecoder.decode("", ""));
    }

    public void handleInstalled(Context context, String str) {
        if (hasPendingEvent(str)) {
            EventModel takePendingEvent = takePendingEvent(str);
            if (takePendingEvent != null) {
                try {
                    sendDefaultEvent(takePendingEvent);
                    AppUtils.openDownloadTarget(context, takePendingEvent.getOpenTarget(), str);
                } catch (DownloadGuardException e) {
                    switch (e.getCode()) {
                        case 1:
                        case 2:
                            // Opening failed in a recoverable way: report it and start the download again
                            sendRetryEvent(takePendingEvent);
                            DownloadGlobalState.getDefaultDownloadListener().onAdEventWithLabel(context, new AdInfo.Builder().setAdId(takePendingEvent.getDownloadId()).setExtraValue(takePendingEvent.getAppId()).setModel(new EventModel(takePendingEvent.getOpenTarget(), takePendingEvent.getFallbackTarget(), takePendingEvent.getLabel())).setLogExtra(takePendingEvent.getFileName()).build(), null, null, e.getDetail());
                            return;
                        default:
                            sendFailedEvent(takePendingEvent);
                            return;
                    }
                }
            }
        }
    }

    public void sendSameModelEvent(String str, long j) {
        try {
            if (this.pendingEvents != null && this.pendingEvents.size() > 0 && !hasPendingEvent(str)) {
                for (Map.Entry<String, EventModel> next : this.pendingEvents.entrySet()) {
                    String str2 = next.getKey();
                    EventModel eventModel = next.getValue();
                    if (eventModel != null && j == eventModel.getDownloadId()) {
                        if (!TextUtils.equals(str, str2)) {
                            JSONObject jSONObject = new JSONObject();
                            jSONObject.put(str, str2);
                            sendEventWithExtras(eventModel, XorStringDecoder.decode("", ""), jSONObject);
                        }
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cachePendingEvent(String str, EventModel eventModel) {
        if (eventModel == null || TextUtils.isEmpty(eventModel.getOpenTarget())) {
            this.pendingEvents.remove(str);
        } else {
            this.pendingEvents.put(str, eventModel);
        }
    }
}
