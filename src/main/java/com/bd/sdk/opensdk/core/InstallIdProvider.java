/*
 * Returns a UUID string for this install. The first call with a context reads it from private
 * preferences, or makes one and saves it there. Later calls return the copy cached in memory. A
 * call with a null context before any id is cached returns null.
 */
package com.bd.sdk.opensdk.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A random id for this install of the app, made once and kept in the app's preferences.
 */
public class InstallIdProvider {

    private static final String PREFS = "sdk_install";
    private static final String KEY = "install_id";
    private static volatile String installId;

    public static String getInstallId(Context context) {
        if (installId != null || context == null) {
            return installId;
        }
        synchronized (InstallIdProvider.class) {
            if (installId == null) {
                SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                String id = prefs.getString(KEY, null);
                if (id == null) {
                    id = UUID.randomUUID().toString();
                    // apply writes in the background, but the id is cached in memory right away,
                    // so this process uses the same id even before the write lands.
                    prefs.edit().putString(KEY, id).apply();
                }
                installId = id;
            }
        }
        return installId;
    }
}
