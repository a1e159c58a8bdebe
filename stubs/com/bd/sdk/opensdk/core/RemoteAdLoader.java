package com.bd.sdk.opensdk.core;

// Stand-in for the ad server behind AdLoader (ad requests, event upload, reward verification, cached-ad report).
// The server is not here: every request fails the way an unreachable server does, and nothing is sent.

import com.bd.sdk.opensdk.AdSlot;
import com.bd.sdk.opensdk.core.model.AdExtra;
import com.bd.sdk.opensdk.core.splash.SplashAdLoader;
import com.bd.sdk.opensdk.event.AdResult;

import org.json.JSONObject;

import java.util.List;

public class RemoteAdLoader<T> implements AdLoader<T> {

    /** The code of a request that reached no server. */
    static final int NETWORK_ERROR = -2;

    @Override
    public void loadAd(AdSlot slot, AdExtra extra, int adType, AdLoadListener listener) {
        if (listener != null) {
            listener.onError(NETWORK_ERROR, ErrorCodes.getMessage(NETWORK_ERROR));
        }
    }

    @Override
    public AdResult send(List<T> events) {
        return new AdResult(NETWORK_ERROR, false, false);
    }

    @Override
    public void reportCachedAd(String adId, String extra, SplashAdLoader.CacheCallback callback) {
        if (callback != null) {
            callback.onResult(false);
        }
    }

    @Override
    public void verifyReward(JSONObject params, ConfigListener listener) {
        if (listener != null) {
            listener.onError(NETWORK_ERROR, ErrorCodes.getMessage(NETWORK_ERROR));
        }
    }
}
