/*
 * Holds at most one ad payload for the process in a lazily created singleton, guarded by its own
 * monitor. Callers save a payload and check hasCache or isExpired. load then hands the payload, or
 * a failure, to a listener.
 */
package com.bd.sdk.opensdk.core.splash;

import android.content.Context;

import com.bd.sdk.opensdk.core.model.AdPayload;

/**
 * The splash ad preloaded for the next start (one, in this process).
 */
public class SplashCache {

    public interface CacheListener {
        void onLoaded(AdPayload payload);

        void onFailure();
    }

    private static volatile SplashCache instance;
    private AdPayload payload;

    private SplashCache() {
    }

    /**
     * Double-checked locking on the volatile field builds a single instance; the context argument
     * is not used.
     */
    public static SplashCache getInstance(Context context) {
        if (instance == null) {
            synchronized (SplashCache.class) {
                if (instance == null) {
                    instance = new SplashCache();
                }
            }
        }
        return instance;
    }

    public synchronized boolean hasCache() {
        return payload != null;
    }

    /** Expired when the ad's expire time (seconds since 1970) has passed. */
    public synchronized boolean isExpired() {
        if (payload == null || payload.getModel() == null) {
            return true;
        }
        long expireTime = payload.getModel().getExpireTime();
        // An expire time of 0 or less never expires. For example, expireTime 1000 with the clock
        // at 1001000 ms (1001 s) counts as expired.
        return expireTime > 0 && System.currentTimeMillis() / 1000 > expireTime;
    }

    public synchronized void clear() {
        payload = null;
    }

    public synchronized void save(AdPayload payload) {
        this.payload = payload;
    }

    public void load(CacheListener listener) {
        AdPayload cached;
        // The payload is read under the lock, but the listener runs outside it, so a listener can
        // call back into the cache. load never removes the payload.
        synchronized (this) {
            cached = payload;
        }
        if (cached == null) {
            listener.onFailure();
        } else {
            listener.onLoaded(cached);
        }
    }
}
