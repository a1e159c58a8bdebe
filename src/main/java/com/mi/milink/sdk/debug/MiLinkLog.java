package com.mi.milink.sdk.debug;

import android.util.Log;

/** Logging of the MiLink connection side. */
public class MiLinkLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
