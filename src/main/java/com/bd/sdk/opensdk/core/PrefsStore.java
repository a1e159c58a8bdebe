/*
 * Stores typed key-value settings either in a private SharedPreferences file or through
 * PrefsClient under a fixed store name. One lazily created instance serves all callers. Every
 * getter and setter checks SdkInitState.isEnabled() on each call, so the backend is chosen per
 * call rather than at construction. If the flag changes between a write and a later read, the read
 * goes to the other backend.
 */
package com.bd.sdk.opensdk.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.android.opensdk.config.SdkInitState;
import com.android.opensdk.storage.PrefsClient;

/**
 * SharedPreferences 存取封装；SdkInitState.isEnabled() 为真时改由 PrefsClient 存取。
 *
 */
public class PrefsStore {

    private static volatile PrefsStore instance;
    private final SharedPreferences prefs;

    private PrefsStore(Context context) {
        prefs = context.getSharedPreferences(XorStringDecoder.decode("", ""), Context.MODE_PRIVATE);
    }

    /**
     * Double-checked locking on the volatile field builds the instance once. Only the first
     * caller's Context opens the file and later arguments are ignored, so a null Context on that
     * first call throws a NullPointerException in the constructor.
     */
    public static PrefsStore getInstance(Context context) {
        if (instance == null) {
            synchronized (PrefsStore.class) {
                if (instance == null) {
                    instance = new PrefsStore(context);
                }
            }
        }

        return instance;
    }

    public void setFloat(String key, float value) {
        if (SdkInitState.isEnabled()) {
            PrefsClient.put(XorStringDecoder.decode("", ""), key, Float.valueOf(value));
        } else {
            // apply updates the in-memory map at once and writes to disk asynchronously, so a read
            // right after the call already sees the new value.
            prefs.edit().putFloat(key, value).apply();
        }
    }

    public void setInt(String key, int value) {
        if (SdkInitState.isEnabled()) {
            PrefsClient.put(XorStringDecoder.decode("", ""), key, Integer.valueOf(value));
        } else {
            prefs.edit().putInt(key, value).apply();
        }
    }

    public void setLong(String key, long value) {
        if (SdkInitState.isEnabled()) {

            PrefsClient.put(XorStringDecoder.decode("", ""), key, Long.valueOf(value));
        } else {
            prefs.edit().putLong(key, value).apply();
        }
    }

    public void setString(String key, String value) {
        if (SdkInitState.isEnabled()) {
            PrefsClient.put(XorStringDecoder.decode("", ""), key, value);
        } else {
            prefs.edit().putString(key, value).apply();
        }
    }

    public void setBoolean(String key, boolean value) {
        if (SdkInitState.isEnabled()) {
            PrefsClient.put(XorStringDecoder.decode("", ""), key, Boolean.valueOf(value));
        } else {
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    public float getFloat(String key, float defValue) {
        if (SdkInitState.isEnabled()) {
            return PrefsClient.getFloat(XorStringDecoder.decode("", ""), key, defValue);
        }
        return prefs.getFloat(key, defValue);
    }

    public int getInt(String key, int defValue) {
        if (SdkInitState.isEnabled()) {
            return PrefsClient.getInt(XorStringDecoder.decode("", ""), key, defValue);
        }
        return prefs.getInt(key, defValue);
    }

    /**
     * Unlike the other getters this returns a boxed Long; on the local path the primitive from
     * SharedPreferences is boxed on return.
     */
    public Long getLong(String key, long defValue) {
        if (SdkInitState.isEnabled()) {
            return PrefsClient.getLong(XorStringDecoder.decode("", ""), key, defValue);
        }
        return prefs.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        if (SdkInitState.isEnabled()) {

            return PrefsClient.getString(XorStringDecoder.decode("", ""), key, defValue);
        }
        return prefs.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        if (SdkInitState.isEnabled()) {

            return PrefsClient.getBoolean(XorStringDecoder.decode("", ""), key, defValue);
        }
        return prefs.getBoolean(key, defValue);
    }

}
