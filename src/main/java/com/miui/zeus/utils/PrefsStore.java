package com.miui.zeus.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named SharedPreferences file of the application context that AppHelper holds. Writes are committed at once, so a
 * crash count survives the crash that follows it.
 */
public final class PrefsStore {
    private final String mName;

    public PrefsStore(String name) {
        mName = name;
    }

    private SharedPreferences prefs() {
        return AppHelper.getApplicationContext().getSharedPreferences(mName, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).commit();
    }

    public String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    public void remove(String key) {
        prefs().edit().remove(key).commit();
    }
}
