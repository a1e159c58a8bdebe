package com.mi.milink.sdk.base;

import android.content.Context;

import com.mi.milink.sdk.data.ClientAppInfo;

/**
 * The MiLink client's context and app info, set once by init.
 */
public class Global {
    private static final int MILINK_VERSION = 1;
    private static volatile Context sContext;
    private static volatile ClientAppInfo sClientAppInfo;

    public static void init(Context context, ClientAppInfo clientAppInfo) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sClientAppInfo = clientAppInfo;
    }

    public static Context getContext() {
        return sContext;
    }

    /** The system service of that name, or null before init or when there is none. */
    public static Object getSystemService(String name) {
        Context context = sContext;
        return context == null ? null : context.getSystemService(name);
    }

    public static ClientAppInfo getClientAppInfo() {
        return sClientAppInfo;
    }

    public static int getMiLinkVersion() {
        return MILINK_VERSION;
    }
}
