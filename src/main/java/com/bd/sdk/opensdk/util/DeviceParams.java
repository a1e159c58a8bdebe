/*
 * Builds a JSON object of the device model, the SDK level and the NetworkUtils network code, under
 * keys produced by XorStringDecoder.
 */
package com.bd.sdk.opensdk.util;

import android.content.Context;
import android.os.Build;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device facts sent with events.
 */
public class DeviceParams {

    public static JSONObject buildDeviceJson(Context context) {
        JSONObject json = new JSONObject();
        // A JSONException from a put skips the remaining keys, and the object is returned as
        // filled so far.
        try {
            json.put(XorStringDecoder.decode("", ""), Build.MODEL);
            json.put(XorStringDecoder.decode("", ""), Build.VERSION.SDK_INT);
            json.put(XorStringDecoder.decode("", ""), NetworkUtils.getNetworkType(context));
        } catch (JSONException ignored) {
        }
        return json;
    }
}
