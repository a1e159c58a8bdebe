/*
 * Turns ad-related actions into Event objects and queues them on the event manager held by
 * AppContextHolder. Most public report methods hand off to reportInternal, which puts the ad's
 * extra string into the extras and passes the ad id as the event's numeric type field. Others
 * first build extras holding durations, counts or nested JSON and then go through reportWithExtras
 * or call Event directly. reportCallback and reportSession also add device JSON and an
 * elapsed-seconds value, and when an install id exists they pass one of the ad's URL lists to the
 * URL tracker. Trace logging runs only while SdkLogger is enabled.
 */
package com.bd.sdk.opensdk.event;

import android.content.Context;
import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.bd.sdk.opensdk.FilterWord;
import com.bd.sdk.opensdk.core.AppContextHolder;
import com.bd.sdk.opensdk.core.InstallIdProvider;
import com.bd.sdk.opensdk.core.ReportManager;
import com.bd.sdk.opensdk.core.model.AdModel;
import com.bd.sdk.opensdk.core.model.ExtraProvider;
import com.bd.sdk.opensdk.core.stats.CoreStats;
import com.bd.sdk.opensdk.dislike.DislikeManager;
import com.bd.sdk.opensdk.util.AppUtils;
import com.bd.sdk.opensdk.util.DeviceParams;
import com.bd.sdk.opensdk.util.SdkLogger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EventReporter {
    /**
     * Returns without queuing anything when context or ad is null; the duration is nested in its
     * own object inside the extras.
     */
    public static void reportDuration(Context context, long durationMs, AdModel ad) {
        if (context == null || ad == null) {
            return;
        }

        // The event type is a fixed decoded constant, not a value supplied by the caller.
        String eventType = XorStringDecoder.decode("", "");
        JSONObject extras = new JSONObject();
        try {
            JSONObject duration = new JSONObject();
            duration.put(XorStringDecoder.decode("", ""), durationMs);
            extras.put(XorStringDecoder.decode("", ""), duration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        reportWithExtras(context, ad, eventType, XorStringDecoder.decode("", ""), extras);
    }

    /**
     * reportState, reportBasic, reportPlain, reportLevel, reportAction, reportScreen,
     * reportCustom, reportClick, reportExposure, reportTagged and reportPage all forward their
     * arguments unchanged to reportInternal, so they differ only by name.
     */
    public static void reportState(Context context, AdModel ad, String eventType, String type) {
        reportInternal(context, ad, eventType, type);
    }

    /**
     * A null ad queues nothing. The caller's extras object is changed in place, and null extras
     * skip the ad extra entirely, so the payload then holds only the base fields.
     */
    private static void reportWithExtras(Context context, AdModel ad, String eventType, String type, JSONObject extras) {
        if (ad == null) {
            return;
        }
        if (extras != null) {
            try {
                extras.putOpt(XorStringDecoder.decode("", ""), ad.getExtra());
            } catch (JSONException ignored) {
            }
        }
        // The caller's type goes into Event's rawType slot and the ad id into the type slot, which
        // buildPayload parses as a long, so a non-numeric ad id is stored as 0.
        Event event = Event.createWithExtras(context, eventType, type, ad.getId(), extras);
        AppContextHolder.getEventManager().addEvent(event);

        // The check keeps the log string from being built while logging is off.
        if (SdkLogger.isEnabled()) {
            SdkLogger.logTrace(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", "") + eventType + XorStringDecoder.decode("", "") + type + " " + ad.getId());
        }
    }

    public static void reportBasic(Context context, AdModel ad, String eventType, String type) {
        reportInternal(context, ad, eventType, type);
    }

    public static void reportPlain(Context context, AdModel ad, String eventType, String type) {
        reportInternal(context, ad, eventType, type);
    }

    public static void reportLevel(Context context, AdModel ad, String eventType, String type) {
        reportInternal(context, ad, eventType, type);
    }

    public static void reportAction(Context context, AdModel ad, String eventType, String type) {
        reportInternal(context, ad, eventType, type);
    }

    public static void reportScreen(Context context, AdModel ad, String eventType, String type) {
        reportInternal(context, ad, eventType, type);
    }

    /**
     * Puts both values as top-level extras entries, and the int is stored as a JSON number; a null
     * ad is handled inside reportWithExtras.
     */
    public static void reportTimed(Context context, AdModel ad, String eventType, String type, long durationMs, int expiredBefore) {
        JSONObject extras = new JSONObject();
        try {
            extras.put(XorStringDecoder.decode("", ""), durationMs);
            extras.put(XorStringDecoder.decode("", ""), expiredBefore);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        reportWithExtras(context, ad, eventType, type, extras);
    }

    /**
     * Same body as reportCount: a single int entry merged with the ad extra.
     */
    public static void reportIntValue(Context context, AdModel ad, String eventType, String type, int expiredBefore) {
        JSONObject extras = new JSONObject();
        try {
            extras.put(XorStringDecoder.decode("", ""), expiredBefore);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        reportWithExtras(context, ad, eventType, type, extras);
    }

    /**
     * A non-null object is nested under one decoded key before reporting; a null object falls back
     * to reportInternal, so the ad extra is sent either way.
     */
    public static void reportWithObject(Context context, AdModel ad, String eventType, String type, JSONObject expire_time) {
        if (expire_time != null) {
            JSONObject extras = new JSONObject();
            try {
                extras.put(XorStringDecoder.decode("", ""), expire_time);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            reportWithExtras(context, ad, eventType, type, extras);
        } else {
            reportInternal(context, ad, eventType, type);
        }
    }

    public static void reportOptionalObject(Context context, AdModel ad, String eventType, String type, JSONObject expire_time) {
        // A null object is replaced by an empty one, so reportWithExtras still adds the ad extra
        // instead of skipping it.
        reportWithExtras(context, ad, eventType, type, expire_time != null ? expire_time : new JSONObject());
    }

    public static void reportCustom(Context context, AdModel ad, String eventType, String type) {
        reportInternal(context, ad, eventType, type);
    }

    public static void reportCount(Context context, AdModel ad, String eventType, String type, int expiredBefore) {
        JSONObject extras = new JSONObject();
        try {
            extras.put(XorStringDecoder.decode("", ""), expiredBefore);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        reportWithExtras(context, ad, eventType, type, extras);
    }

    public static void reportStat(Context context, String eventType, long durationMs) {
        // Bypasses the event queue; recording is left to CoreStats.
        CoreStats.record(context, eventType, durationMs);
    }

    /**
     * ad must not be null, because it is dereferenced without a check. Device JSON and the queued
     * Event both use the application context taken from AppContextHolder.
     */
    public static void reportCallback(Context context, String type, AdModel ad, ExtraProvider extra, String eventType, boolean willTrigger) {
        Context multi_point = AppContextHolder.getContext();

        JSONObject extras = new JSONObject();

        try {
            if (extra != null) {
                // The JSON from the provider is extended with the device JSON string and the
                // willTrigger flag, then stored in the extras as a string, not as a nested object.
                JSONObject expiredTime = extra.toJson();
                expiredTime.put(XorStringDecoder.decode("", ""), DeviceParams.buildDeviceJson(multi_point).toString());
                expiredTime.put(XorStringDecoder.decode("", ""), willTrigger);
                extras.put(XorStringDecoder.decode("", ""), expiredTime.toString());
            }
            extras.putOpt(XorStringDecoder.decode("", ""), ad.getExtra());
            // Integer division happens before the widening, so the time is truncated to whole
            // seconds: 5,999 ms gives 5.
            double sub_time = (System.currentTimeMillis() / 1000);
            double expires_time = AppUtils.getJsonDouble(ad.getExtra());
            // The value read from the ad extra is subtracted, and any result that is not positive
            // is clamped to 0; for example, 1000 minus 1200 gives -200, which is sent as 0.0f.
            float real_time = (float) (sub_time - expires_time);
            // This inner catch keeps the entries already added if only the elapsed value fails; a
            // failure in the earlier steps jumps to the outer catch and skips the rest.
            try {
                extras.putOpt(XorStringDecoder.decode("", ""), real_time > 0.0f ? real_time : 0.0f);
            } catch (JSONException ignored) {
            }

        } catch (JSONException ignored) {
        }

        Event event = Event.createWithExtras(multi_point, eventType, type, ad.getId(), extras);
        AppContextHolder.getEventManager().addEvent(event);

        // The secondary URL list is sent only when an install id exists and type equals one
        // decoded constant.
        String instanceId = InstallIdProvider.getInstallId(AppContextHolder.getContext());
        if (!TextUtils.isEmpty(instanceId)) {
            if (XorStringDecoder.decode("", "").equals(type)) {
                {
                    List<String> log_extra = ad.getSecondaryUrls();
                    AppContextHolder.getUrlTracker().send(instanceId, log_extra, true);
                }
            }
        }
        if (SdkLogger.isEnabled()) {
            SdkLogger.logTrace(XorStringDecoder.decode("", ""), type + " " + ad.getId());
        }
    }

    /**
     * ad must be non-null, because getExtra and getId are called without a check; the extras are
     * always a fresh non-null object.
     */
    private static void reportInternal(Context context, AdModel ad, String eventType, String type) {
        JSONObject extras = new JSONObject();
        try {
            extras.putOpt(XorStringDecoder.decode("", ""), ad.getExtra());
        } catch (JSONException ignored) {
        }
        Event event = Event.createWithExtras(context, eventType, type, ad.getId(), extras);
        AppContextHolder.getEventManager().addEvent(event);

        if (SdkLogger.isEnabled()) {
            SdkLogger.logTrace(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", "") + eventType + XorStringDecoder.decode("", "") + type + " " + ad.getId());
        }
    }

    public static void reportClick(Context context, AdModel ad, String eventType, String type) {
        reportInternal(context, ad, eventType, type);
    }

    public static void reportExposure(Context context, AdModel ad, String eventType, String type) {
        reportInternal(context, ad, eventType, type);
    }

    // Queues the event with the ad's extra string and without logging.
    public static void reportQuiet(Context context, AdModel ad, String eventType, String type) {
        // Goes through Event.create, so the ad extra becomes the single extras entry that create
        // builds.
        Event event = Event.create(context, eventType, type, ad.getId(), ad.getExtra());
        AppContextHolder.getEventManager().addEvent(event);
    }

    public static void reportTagged(Context context, AdModel ad, String eventType, String type) {
        reportInternal(context, ad, eventType, type);
    }

    public static void reportPage(Context context, AdModel ad, String eventType, String type) {
        reportInternal(context, ad, eventType, type);
    }

    public static void reportFiltered(AdModel ad, List<FilterWord> filterWords) {
        // Queues no Event here; the filter words go to the DislikeManager singleton instead.
        DislikeManager.getInstance().report(ad, filterWords);

        if (SdkLogger.isEnabled()) {
            SdkLogger.logTrace(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", "") + ad.getId());
        }
    }

    /**
     * Works like reportCallback but takes its flag from ad.isFlagSet as 1 or 0 and uses a fixed
     * decoded type. It sends the primary URL list whenever an install id exists, with no type
     * check.
     */
    public static void reportSession(Context context, AdModel ad, String eventType) {
        Context multi_point = AppContextHolder.getContext();
        JSONObject extras = new JSONObject();
        try {
            JSONObject expiredTime = new JSONObject();
            expiredTime.put(XorStringDecoder.decode("", ""), DeviceParams.buildDeviceJson(multi_point).toString());
            expiredTime.put(XorStringDecoder.decode("", ""), ad.isFlagSet() ? 1 : 0);
            extras.put(XorStringDecoder.decode("", ""), expiredTime.toString());
            extras.putOpt(XorStringDecoder.decode("", ""), ad.getExtra());
            double sub_time = (System.currentTimeMillis() / 1000);
            double expires_time = AppUtils.getJsonDouble(ad.getExtra());
            float real_time = (float) (sub_time - expires_time);
            try {
                extras.putOpt(XorStringDecoder.decode("", ""), real_time > 0.0f ? real_time : 0.0f);
            } catch (JSONException ignored) {
            }
        } catch (JSONException ignored) {
        }

        // The type is a fixed decoded constant, and as in reportInternal the ad id fills Event's
        // numeric type slot.
        Event event = Event.createWithExtras(multi_point, eventType, XorStringDecoder.decode("", ""), ad.getId(), extras);
        AppContextHolder.getEventManager().addEvent(event);

        String instanceId = InstallIdProvider.getInstallId(AppContextHolder.getContext());
        if (!TextUtils.isEmpty(instanceId)) {{
                List<String> log_extra = ad.getPrimaryUrls();
                AppContextHolder.getUrlTracker().send(instanceId, log_extra, true);
            }}

        if (SdkLogger.isEnabled()) {
            SdkLogger.logTrace(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", "") + ad.getId());
        }

        // After the URLs, the install id is read again, and when it is non-empty the ReportManager
        // for that id gets reportOnce with a decoded constant.
        String deviceId = InstallIdProvider.getInstallId(multi_point);
        if (!TextUtils.isEmpty(deviceId)) {
            ReportManager.getInstance(InstallIdProvider.getInstallId(multi_point)).reportOnce(XorStringDecoder.decode("", ""));
        }
    }

    public static void reportDefault(Context context, AdModel ad, String eventType) {
        // Same as reportInternal, with a fixed decoded type in place of one from the caller.
        reportInternal(context, ad, eventType, XorStringDecoder.decode("", ""));

    }

    /**
     * Takes no ad. A null objPayload skips all enrichment and is passed to createTimed as null
     * extras. Argument order shifts: type fills Event's rawType slot, rawType fills its type slot,
     * and expiredBefore is widened to the long timestamp.
     */
    public static void reportRaw(String eventType, String type, String rawType, long duration2, long expiredBefore, JSONObject objPayload) {
        if (objPayload != null) {
            JSONObject deviceJson = new JSONObject();
            // An existing string under this key is parsed back into an object, extended with
            // device JSON and stored again as a string.
            String raw = objPayload.optString(XorStringDecoder.decode("", ""), null);
            try {
                if (raw != null) {
                    // Text that is not a JSON object throws JSONException, so the device JSON, the
                    // type and the elapsed value are all skipped, yet the event below is still
                    // queued.
                    deviceJson = new JSONObject(raw);
                }
                deviceJson.put(XorStringDecoder.decode("", ""), DeviceParams.buildDeviceJson(AppContextHolder.getContext()).toString());
                objPayload.put(XorStringDecoder.decode("", ""), deviceJson.toString());
                objPayload.put(XorStringDecoder.decode("", ""), type);
                if (XorStringDecoder.decode("", "").equals(rawType)) {
                    {
                        // Same elapsed-seconds rule as reportCallback, but the subtracted value is
                        // read from a string field of objPayload and not from an ad; this runs
                        // only when rawType equals one decoded constant.
                        double sub_time = (System.currentTimeMillis() / 1000);
                        double expires_time = AppUtils.getJsonDouble(objPayload.optString(XorStringDecoder.decode("", "")));
                        float real_time = (float) (sub_time - expires_time);
                        objPayload.putOpt(XorStringDecoder.decode("", ""), real_time > 0.0f ? real_time : 0.0f);

                    }
                }
            } catch (JSONException ignored) {
            }
        }
        Event event = Event.createTimed(eventType, type, rawType, duration2, expiredBefore, objPayload);
        AppContextHolder.getEventManager().addEvent(event);
        if (SdkLogger.isEnabled()) {
            SdkLogger.logTrace(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""));
        }
    }

    public static void reportNoop(AdModel ad) {

    }

    /**
     * rawType must not be null, because equals is called on it. durationMs goes under one of two
     * keys depending on which constant rawType matches, and any other rawType adds no duration at
     * all.
     */
    public static void reportPlayTime(AdModel ad, String eventType, String rawType, long durationMs) {
        JSONObject extras = new JSONObject();
        try {
            JSONObject deviceJson = new JSONObject();
            deviceJson.put(XorStringDecoder.decode("", ""), DeviceParams.buildDeviceJson(AppContextHolder.getContext()).toString());
            if (rawType.equals(XorStringDecoder.decode("", ""))) {
                deviceJson.put(XorStringDecoder.decode("", ""), durationMs);
            } else if (rawType.equals(XorStringDecoder.decode("", ""))) {
                deviceJson.put(XorStringDecoder.decode("", ""), durationMs);
            }
            extras.put(XorStringDecoder.decode("", ""), deviceJson.toString());
            extras.putOpt(XorStringDecoder.decode("", ""), ad.getExtra());
        } catch (JSONException ignored) {
        }
        // Uses the application context from AppContextHolder, since no Context parameter is taken.
        Event event = Event.createWithExtras(AppContextHolder.getContext(), eventType, rawType, ad.getId(), extras);
        AppContextHolder.getEventManager().addEvent(event);
    }
}
