package com.alipay.apmobilesecuritysdk.f;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps a value under a key of a named store: on the shared storage, or in the app's SharedPreferences.
 */
public final class c {
    /* in the shared storage, under the file named by the store and key */
    public static void a(String file, String key, String value) {
        com.alipay.security.mobile.module.localstorage.a.a(file + key, value);
    }

    public static void a(Context context, String file, String key, String value) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
            editor.putString(key, value);
            editor.commit();
        } catch (Exception e) {
            com.alipay.security.mobile.module.commonutils.d.a(e);
        }
    }
}
