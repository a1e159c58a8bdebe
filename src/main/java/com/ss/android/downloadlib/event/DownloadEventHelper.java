package com.ss.android.downloadlib.event;

import android.content.Context;
import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.android.opensdk.download.install.AppDownloadManager;
import com.android.opensdk.download.install.DownloadConfig;
import com.ss.android.ad.api.model.AdEvent;
import com.ss.android.ad.api.model.DownloadModel;
import com.ss.android.a.a.c.d;
import com.ss.android.downloadad.info.AdInfo;
import com.ss.android.downloadlib.installer.AppUtils;
import com.ss.android.socialbase.downloader.info.DownloadInfo;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadEventHelper {

    public static int sendAdEvent(boolean notify, boolean deepLink, JSONObject reportedEvent, DownloadConfig downloadConfig) {
        if (downloadConfig == null || TextUtils.isEmpty(downloadConfig.getName()) || downloadConfig.getContext() == null) {
            return 0;
        }
        sendReportedEvent(downloadConfig.getContext(), reportedEvent);
        int taskId = AppDownloadManager.getInstance().enqueueTask(downloadConfig);
        if (notify) {
            String eventName = deepLink ? XorStringDecoder.decode("", "") : XorStringDecoder.decode("", "");
            DownloadGlobalState.getDownloadHandler().showMessage(downloadConfig.getContext(), eventName, null, 0);
        }
        return taskId;
    }

    public static long parseExtraValue(DownloadInfo downloadInfo) {
        try {
            String mimeType = downloadInfo.getMimeType();
            if (!TextUtils.isEmpty(mimeType)) {
                JSONObject json = new JSONObject(mimeType);
                return AppUtils.optLong(json, XorStringDecoder.decode("", ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0L;
    }

    static String buildEventJson(String source, long value, int taskId, String sessionId, boolean wrapped) {
        JSONObject json = new JSONObject();
        try {
            json.put(XorStringDecoder.decode("", ""), source);
            json.put(XorStringDecoder.decode("", ""), value);
            json.put(XorStringDecoder.decode("", ""), taskId);
            json.put(XorStringDecoder.decode("", ""), sessionId);
            json.put(XorStringDecoder.decode("", ""), wrapped);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    private static void sendReportedEvent(Context context, JSONObject json) {
        if (context == null || json == null) {
            return;
        }
        try {
            String eventName = json.optString(XorStringDecoder.decode("", ""));
            JSONObject extra = json.optJSONObject(XorStringDecoder.decode("", ""));
            if (TextUtils.isEmpty(eventName)) {
                return;
            }
            String category = XorStringDecoder.decode("", "");
            String tag = XorStringDecoder.decode("", "");
            sendEvent(category, tag, eventName, extra);
        } catch (Exception ignored) {
        }
    }

    static void sendEventLog(DownloadModel model, AdEvent adEvent) {
        try {
            JSONObject payload = new JSONObject();
            payload.putOpt(XorStringDecoder.decode("", ""), model.getId())
                    .putOpt(XorStringDecoder.decode("", ""), model.getTimestamp())
                    .putOpt(XorStringDecoder.decode("", ""), model.getValue());
            JSONObject params = model.getExtras();
            if (params != null) {
                Iterator<String> keys = params.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    payload.put(key, params.get(key));
                }
            }
            String logLabel = (adEvent != null && adEvent.getMode() == 0) ? adEvent.getTag() : XorStringDecoder.decode("", "");
            sendEvent(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""), logLabel, payload);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void sendDownloadModel(String label, long timestamp, DownloadModel model, AdEvent event) {
        JSONObject payload = null;
        try {
            if (model.getExtras() != null) {
                payload = new JSONObject(model.getExtras().toString());
                payload.putOpt(XorStringDecoder.decode("", ""), timestamp);
            } else {
                payload = new JSONObject();
                payload.putOpt(XorStringDecoder.decode("", ""), timestamp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String logLabel = !TextUtils.isEmpty(event.getLabel()) ? event.getLabel() : event.getTag();
        d params = new d.a()
                .b(logLabel)
                .c(label)
                .a(model.isWrapped())
                .a(model.getTimestamp())
                .d(model.getSource())
                .b(model.getValue())
                .a(payload)
                .a(event.getTags())
                .a(model.getPayload())
                .a(1)
                .a();
        if (event.isImmediate()) {
            DownloadGlobalState.getLogService().logNow(params);
        } else {
            DownloadGlobalState.getLogService().logQueued(params);
        }
    }

    static void sendEventFromModel(String tag, String category, Object payload, DownloadModel model) {
        String cat = null;
        dispatchEvent(cat, tag, category, model.isWrapped(), model.getTimestamp(), model.getSource(), model.getValue(), model.getExtras(), 1, payload);
    }

    public static void sendEvent(String category, String label, String source, JSONObject extra) {
        String tag = null;
        dispatchEvent(category, label, source, false, 0L, tag, 0L, extra, 0, null);
    }

    public static void dispatchEvent(String category, String label, String source, boolean wrapped, long timestamp, String tag, long value, JSONObject extra, int priority, Object payload) {
        d params = new d.a()
                .a(category)
                .b(label)
                .c(source)
                .a(wrapped)
                .a(timestamp)
                .d(tag)
                .b(value)
                .a(extra)
                .a(priority)
                .a(payload)
                .a();
        DownloadGlobalState.getLogService().logQueued(params);
    }

    public static void sendSimpleEvent(String tag, String source, boolean wrapped, long timestamp, String extra, long value, JSONObject extras, int priority) {
        String category = null;
        dispatchEvent(category, tag, source, wrapped, timestamp, extra, value, extras, priority, null);
    }

    static boolean isStartedStatus(int status) {
        return status == 0 || status == 1;
    }

    static boolean isDirectDownloadAd(DownloadModel model) {
        return model.isWrapped() && model instanceof AdInfo && model.getType() == 1;
    }

    static boolean hasAdInfo(DownloadModel model) {
        return model != null && model.isWrapped() && model.getId() > 0;
    }

    static boolean shouldReportClick(DownloadModel model) {
        return isDirectDownloadAd(model);
    }

    static boolean isFinishedStatus(int status) {
        return status == 2 || status == 1;
    }

    static boolean isDeepLinkModel(DownloadModel model) {
        return model != null && model.getType() == 2;
    }

    static boolean isCompletedStatus(int status) {
        return status == 2;
    }
}
