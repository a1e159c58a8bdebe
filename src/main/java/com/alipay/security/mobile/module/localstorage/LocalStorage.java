package com.alipay.security.mobile.module.localstorage;

import android.content.Context;

public final class LocalStorage {
    /* a value of a SharedPreferences file of the app, or the default */
    public static String getString(Context context, String file, String key, String def) {
        try {
            return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, def);
        } catch (Exception e) {
            return def;
        }
    }
}
