/*
 * Connects controllers to the download engine through static state. Setup configures the engine's
 * global reporters, handlers, file provider authority and IPC client, and init runs it at most
 * once successfully. getDownloadSdk runs the same setup with the global context while init has not
 * succeeded, but does not set the flag, so setup repeats on each call until init succeeds. A
 * static map from integer keys to event listeners is filled by addListener and consulted by
 * dispatch, which asks every listener.
 */
package com.bd.sdk.opensdk.downloadnew.impl;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.android.opensdk.download.ipc.aidl.DownloaderRegistry;
import com.android.opensdk.download.ipc.aidl.IpcClient;
import com.bd.sdk.opensdk.core.AppContextHolder;
import com.bd.sdk.opensdk.core.model.AdModel;
import com.bd.sdk.opensdk.downloadnew.core.AppDownloader;
import com.bd.sdk.opensdk.downloadnew.network.DefaultParamsProvider;
import com.bd.sdk.opensdk.downloadnew.network.DownloadEventReporter;
import com.bd.sdk.opensdk.downloadnew.network.HttpRequester;
import com.bd.sdk.opensdk.downloadnew.network.ToastDialogHandler;
import com.bd.sdk.opensdk.downloadnew.network.UrlConnectionFetcher;
import com.ss.android.ad.api.params.AdConfig;
import com.ss.android.downloadlib.DownloadSdk;
import com.ss.android.downloadlib.event.DownloadGlobalState;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class DownloadDispatcher {
    /**
     * Starts as the public Downloads directory; init replaces it with the app-specific external
     * Downloads directory when one can be obtained.
     */
    public static String downloadPath;
    /**
     * Set only by init, from setupSdk's result.
     */
    private static final AtomicBoolean initialized;
    /**
     * The application context saved by init; getContext falls back to the global holder while it
     * is null.
     */
    private static Context appContext;

    /**
     * Null until the first addListener; after that a ConcurrentHashMap shared by every controller.
     */
    private static Map<Integer, AppDownloader.EventListener> listeners;

    static {
        initialized = new AtomicBoolean(false);
        downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
    }

    private DownloadDispatcher() {
    }

    public static DownloadSdk getDownloadSdk() {
        if (!initialized.get()) {
            setupSdk(AppContextHolder.getContext());
        }

        return DownloadSdk.getInstance(getContext());
    }

    /**
     * Does nothing before any listener was added.
     */
    public static void removeListener(int key) {
        Map<Integer, AppDownloader.EventListener> map = getListeners();
        if (map != null) {
            map.remove(key);
        }
    }

    /**
     * Null listeners are ignored; put replaces any listener already stored under the same key.
     */
    public static void addListener(int key, AppDownloader.EventListener listener) {
        if (listener != null) {
            Map<Integer, AppDownloader.EventListener> map = getListeners();
            if (map == null) {
                map = new ConcurrentHashMap<>();
                listeners = map;
            }

            map.put(key, listener);
        }
    }

    public static void init(Context context) {
        // A null argument falls back to the global context; with no context at all nothing
        // happens.
        if (context == null) {
            context = AppContextHolder.getContext();
        }

        if (context != null) {
            appContext = context.getApplicationContext();

            try {
                // getExternalFilesDir can return null when storage is unavailable. The exception
                // is swallowed and the previous path is kept.
                downloadPath = getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath();
            } catch (Throwable ignored) {
            }

            if (!initialized.get()) {
                // Double-checked under the class lock so concurrent init calls run setup only
                // once. A false result leaves the flag unset, so a later init retries.
                synchronized (DownloadDispatcher.class) {
                    if (!initialized.get()) {
                        boolean res = setupSdk(appContext);
                        initialized.set(res);
                    }
                }
            }
        }
    }

    // Returns true when at least one registered listener did not handle the event.
    public static boolean dispatch(String event, String from, AdModel adModel, Object extra) {
        // An empty event, an empty from or a null model returns false without asking any listener.
        // Every non-null listener is called even after one returns false. Example: listeners
        // returning true and false give true; an empty map gives false.
        boolean isSdk = false;
        if (!TextUtils.isEmpty(event) && !TextUtils.isEmpty(from) && adModel != null) {
            Map listeners = getListeners();
            if (listeners != null) {
                Iterator it = listeners.entrySet().iterator();

                while(it.hasNext()) {
                    Entry entry = (Entry)it.next();
                    int idx = ((Integer)entry.getKey()).intValue();
                    AppDownloader.EventListener listener = (AppDownloader.EventListener)entry.getValue();
                    if (listener != null) {
                        boolean handled = listener.onEvent(idx, adModel, event, from, extra);
                        if (!isSdk && !handled) {
                            isSdk = true;
                        }
                    }
                }

            }
        }

        return isSdk;
    }

    private static Context getContext() {
        return appContext == null ? AppContextHolder.getContext() : appContext;
    }

    private static boolean setupSdk(Context context) {
        // Returns false on a null context or a null engine instance, leaving the engine
        // unconfigured.
        if (context == null) {
            return false;
        } else {
            Context applicationContext = context.getApplicationContext();
            String packageName = applicationContext.getPackageName();
            // A null package name becomes an empty string, so the authority below never starts
            // with the text null.
            if (TextUtils.isEmpty(packageName)) {
                packageName = "";
            }

            DownloadSdk sdk = DownloadSdk.getInstance(applicationContext);
            if (sdk == null) {
                return false;
            } else {
                // Installs the global event reporter, toast and dialog handler, request callback,
                // parameter provider and default ad config before the engine is used.
                DownloadGlobalState.setLogService(new DownloadEventReporter(applicationContext));
                DownloadGlobalState.setDownloadHandler(new ToastDialogHandler(applicationContext));
                DownloadGlobalState.setDownloadCallback(new HttpRequester(applicationContext));
                DownloadGlobalState.initAppConfig(new DefaultParamsProvider(applicationContext));
                DownloadGlobalState.setAdConfig(new AdConfig.Builder().build());
                DownloadGlobalState.setFileProviderAuthority(packageName + XorStringDecoder.decode("", ""));
                registerIpc(applicationContext);
                // Registers the IPC client, then has the ad manager clean expired records with
                // argument 1.
                sdk.getAdManager().cleanExpiredRecords(1);
                return true;
            }
        }
    }

    private static Map<Integer, AppDownloader.EventListener> getListeners() {
        return listeners;
    }

    private static void registerIpc(Context context) {
        // Pairs an IPC client with a URL-connection fetcher and registers it globally.
        IpcClient client = new IpcClient(context);
        client.addFetcher(new UrlConnectionFetcher(context));
        DownloaderRegistry.register(client);
    }
}
