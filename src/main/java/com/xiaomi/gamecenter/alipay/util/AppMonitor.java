/*
 * Holds the context and app key for report parameters and builds their pieces: the app's version
 * name, a JSON device description from DeviceInfo, and a partial HMAC-SHA1 signature of a device
 * hash.
 */
package com.xiaomi.gamecenter.alipay.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;
import java.util.Random;

/**
 * Reports a paid order to the report server (ReportTask).
 */
public class AppMonitor {
    final Context mcontext;
    final String appKey;

    public AppMonitor(Context context, String appKey) {
        this.mcontext = context;
        this.appKey = appKey;
    }

    /**
     * Any exception while reading the package info gives "" instead of propagating.
     */
    String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** Adds a random slice of the device hash signed with the key, with its position and length. */
    void putSignedParams(Map<String, String> params, String deviceHash, String key) {
        // Adds no parameters when either input is empty or signing throws.
        if (TextUtils.isEmpty(deviceHash) || TextUtils.isEmpty(key)) {
            return;
        }
        String sign;
        try {
            sign = HmacUtils.sign(deviceHash, key);
        } catch (Exception e) {
            return;
        }
        Random random = new Random();
        // pos is 0..19 and length 1..(sign.length() - pos), so the slice stays inside the
        // 40-character hex signature; e.g. pos 5 allows a length from 1 to 35.
        int pos = random.nextInt(20);
        int length = 1 + random.nextInt(sign.length() - pos);
        params.put("sign", sign.substring(pos, pos + length));
        params.put("signPos", pos + "," + length);
    }

    String getClientInfo(Context context) {
        return DeviceInfo.buildDeviceInfo(context);
    }
}
