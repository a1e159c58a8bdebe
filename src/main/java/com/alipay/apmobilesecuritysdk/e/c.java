package com.alipay.apmobilesecuritysdk.e;

import android.content.Context;

import com.alipay.security.mobile.module.localstorage.LocalStorage;

import org.json.JSONArray;

/**
 * Reads the device ids kept from an earlier run: a JSON array of the five ids in the order of d.
 */
public final class c {
    static final String FILE = "com.alipay.apmobilesecuritysdk.e.c";
    static final String KEY = "ids";

    /* the kept ids, or null when none were kept */
    public static d a(Context context) {
        try {
            String text = LocalStorage.getString(context, FILE, KEY, "");
            if (text.length() == 0) {
                return null;
            }
            JSONArray ids = new JSONArray(text);
            return new d(ids.optString(0), ids.optString(1), ids.optString(2), ids.optString(3), ids.optString(4));
        } catch (Exception e) {
            return null;
        }
    }
}
