package com.xiaomi.analytics.internal.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.Locale;

/**
 * Device facts sent with a core update request.
 */
public class SystemInfo {

    /** Device model. */
    public static String getInfoA() {
        return Build.MODEL;
    }

    /** System build. */
    public static String getInfoB() {
        return Build.VERSION.INCREMENTAL;
    }

    /** Hashed Android id of the device. */
    public static String getInfoC(Context context) {
        try {
            return Digest.hash(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Exception e) {
            return "";
        }
    }

    /** Android release. */
    public static String getInfoD() {
        return Build.VERSION.RELEASE;
    }

    /** Region. */
    public static String getInfoE() {
        return Locale.getDefault().getCountry();
    }

    /** Language. */
    public static String getInfoF() {
        return Locale.getDefault().getLanguage();
    }
}
