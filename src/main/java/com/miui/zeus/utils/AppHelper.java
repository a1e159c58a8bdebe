/*
 * AppHelper is static process-wide state. init stores a context, and until it runs
 * getApplicationContext returns null. The main and worker handlers are created lazily on first
 * request, using double-checked locking on volatile fields so that only one of each exists. The
 * debug and staging flags start false until they are set. getHandler and isDebug only forward to
 * getMainHandler and isDebugOn.
 */
package com.miui.zeus.utils;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * The SDK's application context, its main-thread and worker handlers, and its debug and staging flags.
 */
public final class AppHelper {
    private static volatile Context sContext;
    private static volatile Handler sMainHandler;
    private static volatile Handler sWorkerHandler;
    private static volatile boolean sDebugOn;
    private static volatile boolean sStagingOn;

    private AppHelper() {
    }

    public static void init(Context context) {
        // A null context is ignored, so any context stored earlier remains.
        if (context == null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        // The application context is preferred, so no activity is held. The given context is kept
        // only when getApplicationContext returns null.
        sContext = appContext != null ? appContext : context;
    }

    public static Context getApplicationContext() {
        return sContext;
    }

    public static Handler getMainHandler() {
        if (sMainHandler == null) {
            synchronized (AppHelper.class) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from creating two handlers.
                if (sMainHandler == null) {
                    sMainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return sMainHandler;
    }

    public static Handler getHandler() {
        return getMainHandler();
    }

    /* a handler on a background thread, for work that must stay off the main thread */
    public static Handler getWorkerHandler() {
        if (sWorkerHandler == null) {
            synchronized (AppHelper.class) {
                if (sWorkerHandler == null) {
                    // The thread is started before its looper is read, because a HandlerThread has
                    // no looper until it runs. Nothing here quits it, so it lives as long as the
                    // process.
                    HandlerThread thread = new HandlerThread("zeus-worker");
                    thread.start();
                    sWorkerHandler = new Handler(thread.getLooper());
                }
            }
        }
        return sWorkerHandler;
    }

    public static boolean isDebugOn() {
        return sDebugOn;
    }

    public static boolean isDebug() {
        return isDebugOn();
    }

    public static void setDebugOn(boolean debugOn) {
        sDebugOn = debugOn;
    }

    public static boolean isStagingOn() {
        return sStagingOn;
    }

    public static void setStagingOn(boolean stagingOn) {
        sStagingOn = stagingOn;
    }
}
