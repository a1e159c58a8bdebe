/*
 * Builds, serializes and parses reported events, each pairing an id string with a JSON payload.
 * The three factory methods give every event a fresh random UUID as its id and fill the payload
 * through buildPayload or buildTimedPayload. Those helpers stamp the current wall-clock time and
 * the given fields under keys from XorStringDecoder.decode, then merge any extras. toJson wraps id
 * and payload in one object, and parse reads such an object back, returning null for empty,
 * malformed or incomplete input. JSON failures are swallowed, so callers can get a partly filled
 * payload instead of an exception.
 */
package com.bd.sdk.opensdk.event;

import android.content.Context;
import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.bd.sdk.opensdk.util.NetworkUtils;

import java.util.Iterator;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

// A reported event: a random id together with its JSON payload.
public class Event {
    /**
     * final fixes only the reference; the JSONObject itself stays mutable after construction.
     */
    public final String eventId;
    public final JSONObject payload;

    /**
     * Package-private, so outside code obtains instances only through parse.
     */
    Event(String eventId, JSONObject payload) {
        this.eventId = eventId;
        this.payload = payload;
    }

    /**
     * Wraps canonicalTime as the only entry of the extras; when it is null, putOpt skips it and
     * the extras stay empty.
     */
    static Event create(Context context, String eventType, String rawType, String type, String canonicalTime) {
        JSONObject extra = new JSONObject();
        try {
            extra.putOpt(XorStringDecoder.decode("", ""), canonicalTime);
        } catch(JSONException ignored) {
        }
        String fid = UUID.randomUUID().toString();
        JSONObject payload = buildPayload(context, eventType, rawType, type, extra);
        return new Event(fid, payload);
    }

    static Event createWithExtras(Context context, String eventType, String rawType, String type, JSONObject extras){
        String fid = UUID.randomUUID().toString();
        JSONObject payload = buildPayload(context, eventType, rawType, type, extras);
        return new Event(fid, payload);
    }

    /**
     * Returns null for a null or empty string, invalid JSON, a missing or empty id, or a payload
     * that is not an object; catching Throwable turns any other failure into null too.
     */
    public static Event parse(String raw) {
        if (TextUtils.isEmpty(raw)) {
            return null;
        }

        try {
            JSONObject obj = new JSONObject(raw);
            // The null fallback makes a missing id come back as null, which the isEmpty check
            // below rejects.
            String evt_id = obj.optString(XorStringDecoder.decode("", ""), null);
            JSONObject js =  obj.optJSONObject(XorStringDecoder.decode("", ""));
            if (TextUtils.isEmpty(evt_id) || js == null) {
                return null;
            }
            return new Event(evt_id, js);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Takes no Context, so unlike the other factories its payload carries no network type.
     */
    static Event createTimed(String eventType, String rawType, String type, long time, long timestamp, JSONObject objExtras) {
        String fid = UUID.randomUUID().toString();
        JSONObject payload = buildTimedPayload(eventType, rawType, type, time, timestamp, objExtras);
        return new Event(fid, payload);
    }

    // Builds the base payload and copies every key of the extras into it.
    private static JSONObject buildPayload(Context context, String eventType, String rawType, String type, JSONObject extras) {
        JSONObject payload = new JSONObject();
        // Any exception thrown below stops the filling, and the payload is returned with only the
        // fields put so far.
        try {
            // put rather than putOpt, so the creation time in milliseconds is always present.
            payload.put(XorStringDecoder.decode("", ""), System.currentTimeMillis());
            payload.putOpt(XorStringDecoder.decode("", ""), eventType);
            payload.putOpt(XorStringDecoder.decode("", ""), rawType);
            payload.putOpt(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""));
            try {
                // The type string is stored as a number: "12345" becomes 12345L, while "abc" or
                // null throws NumberFormatException and stores 0L instead.
                payload.putOpt(XorStringDecoder.decode("", ""), Long.parseLong(type));
            } catch (NumberFormatException ignored) {
                payload.putOpt(XorStringDecoder.decode("", ""), 0L);
            }
            payload.putOpt(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""));
            payload.putOpt(XorStringDecoder.decode("", ""), NetworkUtils.getNetworkType(context));
            // Extras are merged last, so an extras key equal to a base key overwrites the base
            // value.
            if (extras != null) {
                Iterator<String> iterator = extras.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    Object value = extras.opt(key);
                    payload.putOpt(key, value);
                }
            }
        } catch (Exception e) {
        }
        return payload;
    }

    /**
     * Unlike buildPayload, stores type as the raw string, adds the two long values, and reads no
     * network state.
     */
    private static JSONObject buildTimedPayload(String eventType,String rawType, String type, long time, long timestamp, JSONObject extras) {
        JSONObject payload = new JSONObject();
        try {
            payload.put(XorStringDecoder.decode("", ""), System.currentTimeMillis());
            payload.putOpt(XorStringDecoder.decode("", ""), rawType);
            payload.putOpt(XorStringDecoder.decode("", ""), type);
            payload.putOpt(XorStringDecoder.decode("", ""), eventType);
            payload.putOpt(XorStringDecoder.decode("", ""), time);
            payload.putOpt(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""));
            payload.putOpt(XorStringDecoder.decode("", ""), timestamp);
            if (extras != null) {
                Iterator<String> iterator = extras.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    Object value = extras.opt(key);
                    payload.putOpt(key, value);
                }
            }
        } catch (Exception e) {
        }
        return payload;
    }

    /**
     * Returns null when the id is empty or the payload is missing; otherwise emits id and payload
     * as two entries of one object, the shape parse reads.
     */
    public String toJson() {
        if (TextUtils.isEmpty(eventId) || payload == null) {
            return null;
        }

        JSONObject obj = new JSONObject();
        try {
            obj.put(XorStringDecoder.decode("", ""), eventId);
            obj.put(XorStringDecoder.decode("", ""), payload);
        } catch (Throwable ignored) {
        }
        return obj.toString();
    }
}
