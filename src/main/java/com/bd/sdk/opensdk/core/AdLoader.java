package com.bd.sdk.opensdk.core;

import com.bd.sdk.opensdk.AdSlot;
import com.bd.sdk.opensdk.core.model.AdExtra;
import com.bd.sdk.opensdk.core.model.AdMaterial;
import com.bd.sdk.opensdk.core.splash.SplashAdLoader;
import com.bd.sdk.opensdk.event.AdResult;

import org.json.JSONObject;

import java.util.List;

/**
 * The ad server: ad requests, event upload, reward verification and the report of an ad shown from the cache.
 * {@link AppContextHolder#getAdLoader()} hands out the implementation.
 *
 * @param <T> the type of the uploaded events
 */
public interface AdLoader<T> {

    void loadAd(AdSlot slot, AdExtra extra, int adType, AdLoadListener listener);

    /** Uploads a batch of events; null when nothing was sent. */
    AdResult send(List<T> events);

    void reportCachedAd(String adId, String extra, SplashAdLoader.CacheCallback callback);

    void verifyReward(JSONObject params, ConfigListener listener);

    interface AdLoadListener {
        void onError(int code, String message);

        void onAdLoaded(AdMaterial material);
    }

    interface ConfigListener {
        void onError(int code, String message);

        void onSuccess(NetApi.ConfigResponse response);
    }
}
