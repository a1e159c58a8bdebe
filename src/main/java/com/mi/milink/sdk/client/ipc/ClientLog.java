/*
 * Forwards MiLink client log calls directly to android Log with no switch or default tag.
 */
package com.mi.milink.sdk.client.ipc;

import android.util.Log;

/** Logging of the MiLink client side. */
public class ClientLog {

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
