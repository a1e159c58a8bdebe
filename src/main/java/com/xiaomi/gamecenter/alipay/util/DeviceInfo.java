package com.xiaomi.gamecenter.alipay.util;

import android.content.Context;
import android.os.Build;

import org.json.JSONObject;

/**
 * The device facts the payment server is sent.
 */
public class DeviceInfo {

    /** Model, maker, Android release and screen size as a JSON text. */
    public static String buildDeviceInfo(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("model", Build.MODEL);
            json.put("manufacturer", Build.MANUFACTURER);
            json.put("release", Build.VERSION.RELEASE);
            json.put("sdk", Build.VERSION.SDK_INT);
            json.put("width", context.getResources().getDisplayMetrics().widthPixels);
            json.put("height", context.getResources().getDisplayMetrics().heightPixels);
        } catch (Exception e) {
            // plain values
        }
        return json.toString();
    }

    /** A short tag of the device: maker and model. */
    public static String getDeviceTag(Context context) {
        return Build.MANUFACTURER + "_" + Build.MODEL;
    }
}
