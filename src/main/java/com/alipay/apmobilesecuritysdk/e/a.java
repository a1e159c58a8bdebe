package com.alipay.apmobilesecuritysdk.e;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * Keeps the last token record, in memory and in the app's SharedPreferences.
 */
public final class a {
    private static final String FILE = "com.alipay.apmobilesecuritysdk.e.a";
    private static final String KEY = "record";
    private static b cached;

    /* the record of this process if there is one, else the stored one */
    public static synchronized b a(Context context) {
        return cached != null ? cached : b(context);
    }

    /* the stored record, or null */
    public static synchronized b b(Context context) {
        try {
            String text = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(KEY, null);
            if (text == null) {
                return null;
            }
            JSONObject json = new JSONObject(text);
            return new b(json.optString("a"), json.optString("b"), json.optString("c"), json.optString("d"));
        } catch (Exception e) {
            return null;
        }
    }

    /* the record of this process, or null */
    public static synchronized b a() {
        return cached;
    }

    public static synchronized void a(Context context, b record) {
        cached = record;
        try {
            JSONObject json = new JSONObject();
            json.put("a", record.a);
            json.put("b", record.b);
            json.put("c", record.c);
            json.put("d", record.d);
            SharedPreferences.Editor editor = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit();
            editor.putString(KEY, json.toString());
            editor.commit();
        } catch (Exception e) {
            com.alipay.security.mobile.module.commonutils.d.a(e);
        }
    }
}
