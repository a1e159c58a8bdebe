/*
 * Loads one splash ad for a caller, trying a cached ad on disk first and falling back to a network
 * request for ad data and then its image. `load` arms a timeout message on a handler. Every path,
 * whether cache, network, error or timeout, ends in `deliverResult`, which uses `isFinished` so
 * that only the first outcome reaches the listener and later ones are dropped. After a visible
 * outcome, `preloadAd` starts a silent request whose image is saved to `SplashCache` for the next
 * load. Along the way `adStats` records how far each load got through stage codes, and it is
 * flushed when a timeout is delivered.
 */
package com.bd.sdk.opensdk.core.splash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.bd.sdk.opensdk.AdSlot;
import com.bd.sdk.opensdk.TTAdNative;
import com.bd.sdk.opensdk.TTSplashAd;
import com.bd.sdk.opensdk.core.AdLoader;
import com.bd.sdk.opensdk.core.AppContextHolder;
import com.bd.sdk.opensdk.core.ErrorCodes;
import com.bd.sdk.opensdk.core.model.AdExtra;
import com.bd.sdk.opensdk.core.model.AdMaterial;
import com.bd.sdk.opensdk.core.model.AdModel;
import com.bd.sdk.opensdk.core.model.AdPayload;
import com.bd.sdk.opensdk.event.EventReporter;
import com.bd.sdk.opensdk.stats.AdStatsManager;
import com.bd.sdk.opensdk.stats.model.StatsEventBuilder;
import com.bd.sdk.opensdk.util.ImageFetcher;
import com.bd.sdk.opensdk.util.SafeHandler;
import com.bd.sdk.opensdk.util.SdkLogger;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashAdLoader implements SafeHandler.Callback {

    /**
     * One shared instance per process; it keeps only the application context, not the context
     * passed in.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile SplashAdLoader sInstance;
    
    /**
     * Read once when the singleton is built, so every load and preload uses this same loader.
     */
    private final AdLoader adRequester = AppContextHolder.getAdLoader();
    
    /**
     * Bound to the looper of the thread that first calls `getInstance`, so timeout messages and
     * `handleMessage` run on that thread.
     */
    private final SafeHandler handler;
    
    /**
     * Overwritten by every `load`; `preloadAd` and retries reuse whatever slot the latest `load`
     * stored.
     */
    private AdSlot adSlot;
    /**
     * Set by `load` and cleared by `deliverResult` once an outcome is handed over, so later
     * callbacks find null and stay silent.
     */
    private TTAdNative.SplashAdListener listener = null;
    
    /**
     * Cleared by `load` and set by the first delivered outcome; the image step also reads it to
     * cache a late image instead of showing it.
     */
    private final AtomicBoolean isFinished = new AtomicBoolean(false);
    
    /**
     * Recreated by each `load`; its `requestId` ties together the request log, the stats records
     * and the network request.
     */
    private AdExtra requestParams;
    
    private Context appContext;

    /**
     * Start times for the two `reportPlayTime` measurements; both are reset to 0 once reported.
     */
    private long startTime;
    private long imageStartTime;

    /**
     * Running record for one `load`; each `setCode` call overwrites the previous one (2 cache read
     * started, 8 network request sent, 12 image fetched, and so on), so the last code shows the
     * furthest stage reached.
     */
    private StatsEventBuilder adStats;

    private SplashAdLoader(Context context) {
        // With a null context `appContext` stays null and is passed on as null to the cache,
        // `SplashAd` and image loading.
        if (context != null) {
            this.appContext = context.getApplicationContext();
        }
        this.handler = new SafeHandler(Looper.myLooper(), this);
    }

    /**
     * Double-checked locking on the volatile field; only the first call's context is used, and
     * later arguments are ignored.
     */
    public static SplashAdLoader getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SplashAdLoader.class) {
                if (sInstance == null) {
                    sInstance = new SplashAdLoader(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * `timeout` is in milliseconds. `adSlot` must be non-null, because its code id is read right
     * away.
     */
    public void load(AdSlot adSlot, TTAdNative.SplashAdListener listener, int timeout) {
        this.adSlot = adSlot;
        this.listener = listener;
        this.isFinished.set(false);
        
        // Falls back to a 2000 ms timeout when none is given
        int timeoutMs = (timeout > 0) ? timeout : 2000;
        // Drops any timeout left from an earlier `load`, so that old timer cannot cut this load
        // short.
        handler.removeMessages(2);
        handler.sendEmptyMessageDelayed(2, timeoutMs);
        
        this.requestParams = new AdExtra();
        // The request is logged with ad type 3 before the cache is checked, so it is counted
        // whichever path serves the ad.
        AdStatsManager.getInstance().logRequest(StatsEventBuilder.create()
                    .setAdType(3)
                    .setCodeId(this.adSlot.getCodeId())
                    .setRequestId(this.requestParams.requestId)
                );
        adStats = StatsEventBuilder.create()
                .setAdType(3)
                .setCodeId(this.adSlot.getCodeId()).setCode(1)
                .setRequestId(this.requestParams.requestId);
        // The rest runs asynchronously; `load` returns before any outcome.
        loadFromCache();
    }

    /**
     * Chooses the source. No cache, or expired cache, goes to the network. Otherwise the cached
     * entry is read asynchronously. With no listener, nothing is requested at all.
     */
    private void loadFromCache() {
        if (listener == null) return;
        SplashCache cache = SplashCache.getInstance(appContext);
        if (!cache.hasCache()) {
            SdkLogger.logNotice(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""));
            requestAd(adSlot, listener, false, false);
            return;
        }
        if (cache.isExpired()) {
            // The expired entry is removed so no later load tries it again.
            cache.clear();
            SdkLogger.logNotice(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""));
            requestAd(adSlot, listener, false, false);
        } else {
            adStats.setCode(2);
            cache.load(new SplashCache.CacheListener() {
                @Override
                public void onLoaded(AdPayload payload) {
                    adStats.setCode(3);
                    if (payload.getModel() != null) {
                        String adId = payload.getModel().getAdId();
                        String slotId = payload.getModel().getExtra();
                        adStats.setAdId(adId).setExtra(slotId);
                    }
                    // A cached entry is usable only with a valid model and non-empty image bytes;
                    // anything less falls back to a fresh network request.
                    if (payload.getModel() == null || !payload.getModel().isValid() || payload.getImageBytes() == null || payload.getImageBytes().length == 0) {
                        SdkLogger.logNotice(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""));
                        requestAd(adSlot, listener, false, false);
                    } else {
                        // The first image's type drives decoding, matching the network path, which
                        // also uses image 0.
                        int imgType = payload.getModel().getImages().get(0).getImageType();
                        adStats.setCode(5);
                        Drawable bitmap = ImageFetcher.decodeDrawable(payload.getImageBytes(), imgType);
                        if (bitmap != null) {
                            payload.getModel().setFromCache(true);
                            final SplashAd ttSplashAd = new SplashAd(appContext, payload.getModel());
                            adStats.setCode(6);
                            // The cached ad is reported to the loader before it is shown. It is
                            // shown only if that report succeeds and no outcome has been delivered
                            // yet, for example not after a timeout.
                            AppContextHolder.getAdLoader().reportCachedAd(payload.getModel().getAdId(), payload.getModel().getExtra(), new CacheCallback() {

                                @Override
                                public void onResult(boolean uploadSuccess) {
                                    adStats.setCode(7);
                                    if (uploadSuccess && !isFinished.get()) {
                                        String extraId = requestParams.requestId;
                                        String adId = payload.getModel().getAdId();
                                        String slotId = payload.getModel().getExtra();
                                        // The ad's extra field is parsed as JSON to take the
                                        // server's request id. If parsing fails, the request id of
                                        // this load is kept.
                                        if (!TextUtils.isEmpty(payload.getModel().getExtra())) {
                                            try{
                                                JSONObject obj = new JSONObject(payload.getModel().getExtra());
                                                extraId = obj.getString(XorStringDecoder.decode("", ""));
                                            }catch (JSONException e){
                                                e.printStackTrace();
                                            }
                                        }
                                        
                                        // Success for a cached ad is logged with ad type 4, while
                                        // network successes use the ad type 3 record built in
                                        // `requestAd`.
                                        AdStatsManager.getInstance().logSuccess(StatsEventBuilder.create()
                                                    .setAdId(adId)
                                                    .setAdType(4)
                                                    .setCodeId(adSlot.getCodeId())
                                                    .setRequestId(extraId)
                                                    .setExtra(slotId)
                                        );
                                        ttSplashAd.setDrawable(bitmap);
                                        deliverResult(new SplashResult(1, 0, null, ttSplashAd));
                                        // After a cached ad is shown, the cache is refilled in the
                                        // background for the next load.
                                        preloadAd();
                                        SdkLogger.logNotice(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""));
                                    } else {
                                        SdkLogger.logNotice(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""));
                                        requestAd(adSlot, listener, false, false);
                                    }
                                }
                            });
                        } else {
                            SdkLogger.logNotice(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""));
                            requestAd(adSlot, listener, false, false);
                        }
                    }
                }

                @Override
                public void onFailure() {
                    SdkLogger.logNotice(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""));
                    adStats.setCode(4);
                    requestAd(adSlot, listener, false, false);
                }
            });
        }
    }

    /**
     * Silent, cache-only request with no listener. Errors are only logged, and a fetched image is
     * saved to the cache rather than delivered.
     */
    void preloadAd() {
        requestAd(adSlot, null, true, true);
    }

    /**
     * `silent` suppresses stage codes, failure logs, delivery and the follow-up preload.
     * `cacheOnly` sends a fetched image to the cache instead of to the listener.
     */
    private void requestAd(AdSlot slot, final TTAdNative.SplashAdListener listener,
                          final boolean cacheOnly, final boolean silent) {
        // Preloads are sent to the loader as type 4 and visible requests as type 3.
        final int adType = silent? 4 : 3;
        startTime = System.currentTimeMillis();
        final StatsEventBuilder statsEvent = StatsEventBuilder.create()
                .setAdType(3)
                .setCodeId(adSlot.getCodeId())
                .setRequestId(requestParams.requestId);
        if (!silent) {
            adStats.setCode(8);
        }
        // Each failure branch of a visible request logs the failure, delivers an error and then
        // preloads, so the cache still gets refilled after a failed visible load.
        adRequester.loadAd(slot, requestParams, adType, new AdLoader.AdLoadListener() {
            @Override
            public void onError(int errorCode, String message) {
                if (!silent) {
                    adStats.setCode(10);
                    AdStatsManager.getInstance().logFailure(statsEvent.setCode(errorCode).setErrorMessage(message));
                    deliverResult(new SplashResult(2, errorCode, message, null));
                    preloadAd();
                }
                SdkLogger.logNotice(XorStringDecoder.decode("", ""), message + errorCode);
            }

            @Override
            public void onAdLoaded(AdMaterial ad) {
                if (!silent) {
                    adStats.setCode(9);
                }
                // When the first ad carries an extra field, its JSON request id replaces this
                // load's id in both stats records. This update happens even for silent requests.
                // Non-JSON extra leaves the ids unchanged.
                if (ad != null && ad.getAds() != null && !ad.getAds().isEmpty() && ad.getAds().get(0) != null && !TextUtils.isEmpty(ad.getAds().get(0).getExtra())) {
                    adStats.setExtra(ad.getAds().get(0).getExtra()).setAdId(ad.getAds().get(0).getAdId());
                    statsEvent.setExtra(ad.getAds().get(0).getExtra());
                    statsEvent.setAdId(ad.getAds().get(0).getAdId());
                    try{
                        JSONObject obj = new JSONObject(ad.getAds().get(0).getExtra());
                        String extraId = obj.getString(XorStringDecoder.decode("", ""));
                        adStats.setRequestId(extraId);
                        statsEvent.setRequestId(extraId);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
                // A missing or empty ad list counts as error -3.
                if (ad == null || ad.getAds() == null || ad.getAds().isEmpty()) {
                    if (!silent) {
                        AdStatsManager.getInstance().logFailure(statsEvent.setCode(-3).setErrorMessage(ErrorCodes.getMessage(-3)));
                        deliverResult(new SplashResult(2, -3, ErrorCodes.getMessage(-3), null));
                        preloadAd();
                    }
                    SdkLogger.logNotice(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""));
                    return;
                }
                final AdModel model = ad.getAds().get(0);
                // A first ad that fails `isValid` is also reported as -3; any other ads in the
                // list are never considered.
                if (!model.isValid()) {
                    if (!silent) {
                        AdStatsManager.getInstance().logFailure(statsEvent.setCode(-3).setErrorMessage(ErrorCodes.getMessage(-3)));
                        deliverResult(new SplashResult(2, -3, ErrorCodes.getMessage(-3), null));
                        preloadAd();
                    }
                    SdkLogger.logNotice(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""));
                    return;
                }
                // Reports the time from sending the request to receiving the response, then resets
                // the start time.
                EventReporter.reportPlayTime(model, XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""), System.currentTimeMillis() - startTime);
                startTime = 0;
                // Only the first image's URL is fetched.
                final String url = model.getImages().get(0).getUrl();
                imageStartTime = System.currentTimeMillis();
                if (!silent) {
                    adStats.setCode(11);
                }
                ImageFetcher.loadImage(appContext, url, new ImageFetcher.ImageCallback() {
                    @Override
                    public void onFailure() {
                        if (!silent) {
                            String errorMsg = ErrorCodes.getMessage(-7);
                            adStats.setCode(13);
                            AdStatsManager.getInstance().logImageFailure(statsEvent.setCode(-7).setErrorMessage(errorMsg).setUrl(url));
                            AdStatsManager.getInstance().logFailure(statsEvent.setCode(-7).setErrorMessage(errorMsg));
                            deliverResult(new SplashResult(2, -7, errorMsg, null));
                            preloadAd();
                        }
                        SdkLogger.logNotice(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""));
                    }

                    @Override
                    public void onSuccess(final byte[] bytes) {
                        EventReporter.reportPlayTime(model, XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""), System.currentTimeMillis() - imageStartTime);
                        if (!silent) {
                            adStats.setCode(12);
                        }
                        imageStartTime = 0;
                        // The image is cached instead of shown when this is a preload, or when an
                        // outcome such as a timeout was already delivered. This way a late visible
                        // fetch still fills the cache.
                        if (cacheOnly || isFinished.get()) {
                            SdkLogger.logNotice(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""));
                            SplashCache.getInstance(appContext).save(new AdPayload(ad, model, bytes));
                        } else {
                            int imgType = model.getImages().get(0).getImageType();
                            Drawable bitmap = ImageFetcher.decodeDrawable(bytes, imgType);
                            // A decode failure is reported with the same -7 code and message as a
                            // failed download.
                            if (bitmap != null) {
                                AdStatsManager.getInstance().logSuccess(statsEvent);
                                SplashAd ttSplashAd = new SplashAd(appContext, model);
                                ttSplashAd.setDrawable(bitmap);
                                deliverResult(new SplashResult(1, 0, null, ttSplashAd));
                                SdkLogger.logNotice(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""));
                            } else {
                                String errorMsg = ErrorCodes.getMessage(-7);
                                AdStatsManager.getInstance().logImageFailure(statsEvent.setCode(-7).setErrorMessage(errorMsg).setUrl(url));
                                AdStatsManager.getInstance().logFailure(statsEvent.setCode(-7).setErrorMessage(errorMsg));
                                deliverResult(new SplashResult(2, -7, errorMsg, null));
                                SdkLogger.logNotice(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""));
                            }
                            // Runs after either decode branch, so every visible image result
                            // triggers a cache refill.
                            preloadAd();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {
        // Message 1: if nothing has been delivered yet, it marks the load finished and reads the
        // cache again. Because `isFinished` is set first, that retry cannot reach the listener. A
        // fetched image is saved to the cache, and errors only clear the listener. If the load was
        // already finished, it just preloads.
        if (msg.what == 1) {

            if (!isFinished.get()) {
                isFinished.set(true);
                loadFromCache();
                SdkLogger.logNotice(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""));
            } else {
                preloadAd();
                SdkLogger.logNotice(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""));
            }
            
            // Clears every pending message, including the load timeout.
            handler.removeCallbacksAndMessages(null);
        } else if (msg.what == 2) {
            // Load timeout scheduled in load()
            handler.removeCallbacksAndMessages(null);
            deliverResult(new SplashResult(3));
        }
    }

    /**
     * Synchronized so the check-then-set on `isFinished` cannot interleave with another call;
     * whichever outcome arrives first wins.
     */
    private synchronized void deliverResult(SplashResult container) {
        if (container == null) {
            SdkLogger.logInfo(XorStringDecoder.decode("", ""));
            return;
        }
        
        // There is no listener to call, either because this is a preload or because an outcome was
        // already handed over. A timeout still flushes the collected stats.
        if (listener == null) {
            SdkLogger.logInfo(XorStringDecoder.decode("", ""));
            if (container.type == 3) {
                flushStats();
            }
            return;
        }
        
        if (!isFinished.get()) {
            isFinished.set(true);
            
            switch (container.type) {
                case 1:
                    listener.onSplashAdLoad(container.ad);
                    break;
                case 2:
                    listener.onError(container.errorCode, container.errorMessage);
                    break;
                case 3:
                    flushStats();
                    listener.onTimeout();
                    break;
                default:
                    // Any type other than 1, 2 or 3 reaches the caller as error -2.
                    listener.onError(-2, ErrorCodes.getMessage(-2));
                    break;
            }
            
            // After a load or error result, the pending timeout is cancelled so the caller cannot
            // also receive `onTimeout`.
            if (handler != null) {
                handler.removeMessages(2);
            }
            listener = null;
        } else {
            // A late outcome only clears the listener; a late timeout still sends the stats
            // record.
            listener = null;
            
            if (container.type == 3) {
                flushStats();
            }
        }
    }
    
    // type: 1 = loaded, 2 = error, 3 = timeout
    class SplashResult {
        /**
         * `errorCode` and `errorMessage` are meaningful only for type 2, and `ad` only for type 1.
         */
        public int type;
        public int errorCode;
        public String errorMessage;
        public TTSplashAd ad;

        /**
         * Used for timeouts: `errorCode` stays 0, and the message and ad stay null.
         */
        public SplashResult(int type) {
            this.type = type;
        }

        public SplashResult(int type, int errorCode, String errorMessage, TTSplashAd ad) {
            this.type = type;
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
            this.ad = ad;
        }
    }

    /**
     * Sends the accumulated stage record as a failure plus a stage log. Every caller passes
     * through a type 3 result, so the record is only sent out this way when a timeout is
     * delivered.
     */
    private void flushStats() {
        AdStatsManager.getInstance().logFailure(adStats);
        if (adStats != null) {
            AdStatsManager.getInstance().logStages(adStats);
        }
    }

    /**
     * Receives the outcome of reporting a cached ad; `true` allows the cached ad to be shown.
     */
    public interface CacheCallback {
        void onResult(boolean success);
    }
}
