/*
 * Turns an exception into its full stack-trace text and writes it to the Android log at warning
 * level under one fixed tag.
 */
package com.alipay.security.mobile.module.commonutils;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class LogUtils {
    private static final String TAG = "LogUtils";

    public static void logException(Throwable t) {
        Log.w(TAG, describeException(t));
    }

    /* the exception's stack trace as text */
    public static String describeException(Throwable t) {
        // A null throwable gives "", so logException then logs an empty message instead of
        // failing.
        if (t == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
