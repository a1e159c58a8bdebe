package com.alipay.apmobilesecuritysdk.storage;

import android.content.Context;

import com.alipay.apmobilesecuritysdk.e.b;

/**
 * The token record of this process, and whether the stored token is still fresh.
 */
public final class f {
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    private static String apdid = "";
    private static String token = "";

    /* the cached apdid, "" when none */
    public static synchronized String a() {
        return apdid;
    }

    /* the cached token, "" when none */
    public static synchronized String b() {
        return token;
    }

    public static synchronized void a(b record) {
        apdid = record.a == null ? "" : record.a;
        token = record.c == null ? "" : record.c;
    }

    /* true when the token was fetched less than a day ago */
    public static boolean a(Context context) {
        long last = SecureStore.getStoredLong(context);
        long now = System.currentTimeMillis();
        return last > 0 && now - last >= 0 && now - last < DAY_MILLIS;
    }
}
