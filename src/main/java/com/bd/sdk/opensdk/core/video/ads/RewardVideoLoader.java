/*
 * Loads reward video ads for a slot. A stored ad is served when one is still usable; otherwise a
 * new ad is requested through the shared AdLoader and its video is downloaded through
 * VideoCacheManager. loadRewardVideo drives the caller's listener, while preloadAd runs the same
 * request without a listener and, after a successful download, stores the slot with the ad so a
 * later load can take it from the cache. When a preload's slot has preloadMode 1 and the device is
 * not on Wi-Fi, the download is parked as a PendingLoad. It runs on a single background thread
 * once the registered broadcast arrives and NetworkUtils reports a network type other than 0.
 */
package com.bd.sdk.opensdk.core.video.ads;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.bd.sdk.opensdk.AdSlot;
import com.bd.sdk.opensdk.TTAdNative;
import com.bd.sdk.opensdk.core.AppContextHolder;
import com.bd.sdk.opensdk.core.AdLoader;
import com.bd.sdk.opensdk.core.ErrorCodes;
import com.bd.sdk.opensdk.core.model.AdExtra;
import com.bd.sdk.opensdk.core.model.AdMaterial;
import com.bd.sdk.opensdk.core.model.AdModel;
import com.bd.sdk.opensdk.event.EventReporter;
import com.bd.sdk.opensdk.util.NetworkUtils;
import com.bd.sdk.opensdk.util.SdkLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class RewardVideoLoader {

    /**
     * Lazily created by getInstance and shared by every caller in the process.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile RewardVideoLoader instance;
    private final AdLoader adManager = AppContextHolder.getAdLoader();
    private Context context;
    /**
     * Set before the register call, so it stays true even when registration throws, and
     * registerReceiver does not try again.
     */
    private AtomicBoolean registered = new AtomicBoolean(false);
    /**
     * Holds at most one entry, because enqueuePending drops the queued load before adding a new
     * one.
     */
    private List<PendingLoad> pendingLoads = Collections.synchronizedList(new ArrayList());
    /**
     * Runs parked downloads one after another, off the broadcast thread.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // While the network type reads 0 nothing is drained, and the pending load waits for a
            // later broadcast.
            if (XorStringDecoder.decode("", "").equals(intent.getAction()) && NetworkUtils.getNetworkType(RewardVideoLoader.this.context) != 0) {
                Iterator it = RewardVideoLoader.this.pendingLoads.iterator();
                while (it.hasNext()) {
                    // Each entry is removed once it is handed to the executor, so a second
                    // broadcast does not start the same download again.
                    RewardVideoLoader.this.executor.execute((PendingLoad) it.next());
                    it.remove();
                }
            }
        }
    };

    /**
     * A deferred preload: it downloads the ad's video and, only on success, stores the slot
     * together with the ad so getCachedAd can serve it later.
     */
    class PendingLoad implements Runnable {
        AdModel ad;
        AdSlot slot;

        PendingLoad(AdModel model, AdSlot adSlot) {
            this.ad = model;
            this.slot = adSlot;
        }

        public void run() {
            VideoCacheManager.getInstance(RewardVideoLoader.this.context).downloadVideo(this.ad, new VideoCacheManager.ResultCallback<Object>() {
                public void onResult(boolean success, Object result) {
                    if (success) {
                        VideoCacheManager.getInstance(RewardVideoLoader.this.context).saveAdSlotWithAd(PendingLoad.this.slot, PendingLoad.this.ad);
                    }
                }
            });
        }
    }

    private RewardVideoLoader(Context context) {
        // Keeps the application context instead of the caller's, and falls back to
        // AppContextHolder's context when null is passed.
        this.context = context != null ? context.getApplicationContext() : AppContextHolder.getContext();
        registerReceiver();
    }

    /**
     * Double-checked lazy creation: the context argument only matters on the first call, and later
     * calls return the existing instance whatever context they pass.
     */
    public static RewardVideoLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (RewardVideoLoader.class) {
                if (instance == null) {
                    instance = new RewardVideoLoader(context);
                }
            }
        }
        return instance;
    }

    private void registerReceiver() {
        if (!this.registered.get()) {
            this.registered.set(true);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(XorStringDecoder.decode("", ""));
            try {
                this.context.registerReceiver(this.receiver, intentFilter);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * A preload always goes to the network. A normal load first tries the stored ad for the slot's
     * code id and only makes a request when none is usable.
     */
    private void loadAd(AdSlot adSlot, boolean isPreload, TTAdNative.RewardVideoAdListener rewardVideoAdListener) {
        if (isPreload) {
            requestAd(adSlot, true, rewardVideoAdListener);
            return;
        }
        AdModel cachedAd = VideoCacheManager.getInstance(this.context).getCachedAd(adSlot.getCodeId());
        if (cachedAd != null) {
            // The stored ad is handed over with its cached video path already set, so the listener
            // gets the load and cached callbacks back to back.
            RewardVideoAdImpl downloadConfig = new RewardVideoAdImpl(this.context, cachedAd, adSlot, rewardVideoAdListener);
            downloadConfig.setVideoPath(VideoCacheManager.getInstance(this.context).getCachedVideoPath(cachedAd));
            EventReporter.reportNoop(cachedAd);
            if (rewardVideoAdListener != null) {
                rewardVideoAdListener.onRewardVideoAdLoad(downloadConfig);
                rewardVideoAdListener.onRewardVideoCached();
            }
            SdkLogger.logNotice(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""));
            return;
        }
        requestAd(adSlot, false, rewardVideoAdListener);
    }

    /**
     * Keeps only the newest pending load; a null argument is ignored.
     */
    private void enqueuePending(PendingLoad pendingLoad) {
        if (pendingLoad != null) {
            if (this.pendingLoads.size() > 0) {
                this.pendingLoads.remove(0);
            }
            this.pendingLoads.add(pendingLoad);
        }
    }

    private void unregisterReceiver() {
        if (this.registered.get()) {
            this.registered.set(false);
            try {
                this.context.unregisterReceiver(this.receiver);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Marks the request with requestType 2 for a preload and 1 for a normal load. For a preload,
     * errors and empty or invalid results are dropped without any callback.
     */
    private void requestAd(final AdSlot adSlot, final boolean isPreload, final TTAdNative.RewardVideoAdListener rewardVideoAdListener) {
        AdExtra adExtra = new AdExtra();
        adExtra.requestType = isPreload ? 2 : 1;
        this.adManager.loadAd(adSlot, adExtra, 7, new AdLoader.AdLoadListener() {
            @Override
            public void onError(int code, String message) {
                if (!isPreload) {
                    TTAdNative.RewardVideoAdListener listener = rewardVideoAdListener;
                    if (listener != null) {
                        listener.onError(code, message);
                    }
                }
            }

            @Override
            public void onAdLoaded(AdMaterial adMaterial) {
                // An empty or missing ad list becomes error -3 for a normal load.
                if (adMaterial.getAds() == null || adMaterial.getAds().isEmpty()) {
                    if (!isPreload && rewardVideoAdListener != null) {
                        rewardVideoAdListener.onError(-3, ErrorCodes.getMessage(-3));
                    }
                    return;
                }
                SdkLogger.logNotice(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", "") + isPreload);
                // Only the first ad in the material is used.
                final AdModel adModel = (AdModel) adMaterial.getAds().get(0);
                final RewardVideoAdImpl downloadConfig = new RewardVideoAdImpl(RewardVideoLoader.this.context, adModel, adSlot, rewardVideoAdListener);
                if (!isPreload) {
                    TTAdNative.RewardVideoAdListener listener = rewardVideoAdListener;
                    if (listener != null) {
                        // The listener receives the ad object before its video is downloaded;
                        // onRewardVideoCached follows later, and only if the download succeeds.
                        listener.onRewardVideoAdLoad(downloadConfig);
                    }
                }
                // An invalid ad skips the download and leads to error -4 below for a normal load.
                if (adModel.isValid()) {
                    // Only preloads can be deferred. With preloadMode 1 for the slot and no Wi-Fi,
                    // the download waits in pendingLoads instead of starting now.
                    if (isPreload && AppContextHolder.getSettings().getSlotSettings(adSlot.getCodeId()).preloadMode == 1) {
                        if (!NetworkUtils.isWifi(RewardVideoLoader.this.context)) {
                            RewardVideoLoader.this.enqueuePending(new PendingLoad(adModel, adSlot));
                            return;
                        }
                    }
                    VideoCacheManager.getInstance(RewardVideoLoader.this.context).downloadVideo(adModel, new VideoCacheManager.ResultCallback<Object>() {
                        public void onResult(boolean success, Object result) {
                            SdkLogger.logNotice(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", "") + success + XorStringDecoder.decode("", "") + isPreload);
                            if (success) {
                                // The path is set on the same object the listener already
                                // received, so it becomes available after onRewardVideoAdLoad.
                                downloadConfig.setVideoPath(VideoCacheManager.getInstance(RewardVideoLoader.this.context).getCachedVideoPath(adModel));
                            }
                            // A normal load reports to EventReporter whatever the outcome. A
                            // preload instead saves the slot and ad on success, which a later
                            // getCachedAd can serve.
                            if (!isPreload) {
                                EventReporter.reportNoop(adModel);
                                if (success && rewardVideoAdListener != null) {
                                    rewardVideoAdListener.onRewardVideoCached();
                                }
                            } else if (success) {
                                VideoCacheManager.getInstance(RewardVideoLoader.this.context).saveAdSlotWithAd(adSlot, adModel);
                            }
                        }
                    });
                    return;
                }
                if (!isPreload && rewardVideoAdListener != null) {
                    rewardVideoAdListener.onError(-4, ErrorCodes.getMessage(-4));
                }
            }
        });
    }

    public void preloadAd(AdSlot adSlot) {
        SdkLogger.logNotice(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", "") + adSlot);
        loadAd(adSlot, true, null);
    }

    public void loadRewardVideo(AdSlot adSlot, TTAdNative.RewardVideoAdListener rewardVideoAdListener) {
        SdkLogger.logNotice(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", "") + adSlot);
        // The slot is stored before loading so getAdSlot can return it by code id later.
        VideoCacheManager.getInstance(this.context).saveAdSlot(adSlot);
        loadAd(adSlot, false, rewardVideoAdListener);
    }

    /**
     * Clears the per-code-id store that holds the ad JSON, time and flag; the slot saved by
     * saveAdSlot is kept under the code id as a key in a separate fixed-name store.
     */
    public void removeSlot(String codeId) {
        VideoCacheManager.getInstance(this.context).clearCache(codeId);
    }

    public AdSlot getAdSlot(String codeId) {
        return VideoCacheManager.getInstance(this.context).getAdSlot(codeId);
    }

    /**
     * Unregisters the receiver when the object is collected; while the static instance field
     * refers to the singleton, this does not run.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        unregisterReceiver();
    }
}
