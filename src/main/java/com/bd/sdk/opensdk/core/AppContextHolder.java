/*
 * Builds the SDK's shared services on demand from one stored application context. init stores the
 * context and makes sure a running event uploader exists, replacing one that has stopped. The ad
 * loader, tracking sender and remote config are created on first request, under double-checked
 * locking on the class. The settings and the download status table exist from class load. Anything
 * created before a context is set receives a null context, so setContext or init has to come
 * first.
 */
package com.bd.sdk.opensdk.core;

import android.content.Context;

import com.android.opensdk.config.AppInfo;
import com.bd.sdk.opensdk.core.config.RemoteConfig;
import com.bd.sdk.opensdk.event.Event;
import com.bd.sdk.opensdk.event.EventUploader;
import com.bd.sdk.opensdk.tracking.SqliteTrackingStore;
import com.bd.sdk.opensdk.tracking.TrackingSender;
import com.bd.sdk.opensdk.tracking.UrlTrackingSender;
import com.bd.sdk.opensdk.util.SdkLogger;

/**
 * The SDK's application context and its shared parts: the ad server, the event uploader, the tracking-url sender,
 * the remote config and the slot settings. {@link #init(Context)} sets them up.
 */
public class AppContextHolder {

    private static final AppContextHolder instance = new AppContextHolder();
    /**
     * volatile, so a context set on one thread is visible to the lazy getters on other threads
     * without locking.
     */
    private static volatile Context context;
    private static volatile AdLoader<Event> adLoader;
    private static volatile EventUploader<Event> eventManager;
    private static volatile TrackingSender urlTracker;
    private static volatile RemoteConfig remoteConfig;
    private static final SdkSettings settings = new SdkSettings();
    private static final DownloadStatusManager downloadStatusManager = new DownloadStatusManager();

    private String placeholder;

    public static AppContextHolder getInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Same value as getContext, which is already the application context whenever one is
     * available.
     */
    public static Context getAppContext() {
        return context;
    }

    public static void setContext(Context ctx) {
        if (ctx != null) {
            // Storing the application context rather than an Activity avoids keeping a screen
            // alive; if getApplicationContext returns null, the given context is stored as it is.
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
            // The package name is refreshed on every non-null context that is set.
            AppInfo.refreshPackageName();
        }
    }

    /** Sets the context and starts the event uploader (again, if the last one has stopped). */
    public static synchronized void init(Context ctx) {
        setContext(ctx);
        // An uploader that is no longer alive is dropped, so the next line builds and starts a new
        // one.
        if (eventManager != null && !eventManager.isAlive()) {
            eventManager = null;
        }
        getEventManager();
    }

    public static AdLoader<Event> getAdLoader() {
        // The unlocked read skips the lock once the loader exists, and volatile ensures other
        // threads see a fully built loader.
        if (adLoader == null) {
            synchronized (AppContextHolder.class) {
                if (adLoader == null) {
                    adLoader = new RemoteAdLoader<>();
                }
            }
        }
        return adLoader;
    }

    public static EventUploader<Event> getEventManager() {
        if (eventManager == null) {
            synchronized (AppContextHolder.class) {
                if (eventManager == null) {
                    // The uploader sends its batches through the shared ad loader, which is
                    // created here first if needed.
                    EventUploader<Event> uploader = EventUploader.create(context, getAdLoader());
                    // a failure on the uploader's thread ends that thread only, not the app
                    uploader.setUncaughtExceptionHandler((thread, error) ->
                            SdkLogger.logFailure("EventUploader", "upload thread stopped", error));
                    // Started before it is stored in the field, so no caller gets an uploader that
                    // has not started.
                    uploader.startUpload();
                    eventManager = uploader;
                }
            }
        }
        return eventManager;
    }

    public static TrackingSender getUrlTracker() {
        if (urlTracker == null) {
            synchronized (AppContextHolder.class) {
                if (urlTracker == null) {
                    // Tracking urls are kept in a SQLite-backed store that is bound to the same
                    // context.
                    urlTracker = new UrlTrackingSender(context, new SqliteTrackingStore(context));
                }
            }
        }
        return urlTracker;
    }

    public static RemoteConfig getRemoteConfig() {
        if (remoteConfig == null) {
            synchronized (AppContextHolder.class) {
                if (remoteConfig == null) {
                    RemoteConfig config = new RemoteConfig();
                    // Loaded from preferences before the field is set, so other threads never see
                    // a config without its saved values.
                    config.loadFromPrefs();
                    remoteConfig = config;
                }
            }
        }
        return remoteConfig;
    }

    public static SdkSettings getSettings() {
        return settings;
    }

    public static DownloadStatusManager getDownloadStatusManager() {
        return downloadStatusManager;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }
}
