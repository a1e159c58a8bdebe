/*
 * Routes a screen's ad download binding and its clicks to one DownloadListenerHolder per download
 * url, kept in a concurrent map inside a lazily built singleton. download creates the holder on
 * the first bind of a url and reuses it for later binds, so every screen of the same url shares
 * one model and one callback map. The tracking calls all funnel into trackEventWithListener, which
 * finds the holder by url and passes the click on. A url with no holder, or an empty url, is
 * ignored. Once handlePendingKey drops a holder, clicks on that url do nothing until the url is
 * bound again.
 */
package com.ss.android.downloadlib;

import android.content.Context;
import android.text.TextUtils;

import com.ss.android.ad.api.model.AdEvent;
import com.ss.android.ad.api.model.DownloadModel;
import com.ss.android.ad.download.model.AdConfig;
import com.ss.android.ad.download.model.DownloadStatusCallback;
import com.ss.android.downloadlib.event.DownloadListenerHolder;
import com.ss.android.sdk.api.model.listener.DownloadEventListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps one DownloadListenerHolder per ad download url (its model, its screens' callbacks and its click handling),
 * and the listeners that hear every download's events.
 */
public class DownloadListenerRegistry implements Downloader {
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile DownloadListenerRegistry sInstance;
    private final Map<String, DownloadListenerHolder> holders = new ConcurrentHashMap<>();
    /**
     * Copy-on-write, so callers can iterate the list while others add or remove listeners;
     * getListeners returns this live list, not a copy.
     */
    private final List<DownloadEventListener> listeners = new CopyOnWriteArrayList<>();

    private DownloadListenerRegistry() {
    }

    public static DownloadListenerRegistry getInstance() {
        if (sInstance == null) {
            synchronized (DownloadListenerRegistry.class) {
                if (sInstance == null) {
                    sInstance = new DownloadListenerRegistry();
                }
            }
        }
        return sInstance;
    }

    public List<DownloadEventListener> getListeners() {
        return listeners;
    }

    public DownloadListenerHolder getListenerHolder(String url) {
        // An empty or null url returns null before reaching the map, since ConcurrentHashMap
        // throws on a null key.
        return TextUtils.isEmpty(url) ? null : holders.get(url);
    }

    // the url's screens are gone: its holder is dropped
    public void handlePendingKey(String url) {
        if (!TextUtils.isEmpty(url)) {
            holders.remove(url);
        }
    }

    @Override
    public void download(Context context, int hashCode, DownloadStatusCallback statusCallback, DownloadModel model) {
        if (context == null || model == null || TextUtils.isEmpty(model.getDownloadUrl())) {
            return;
        }
        // The first bind of a url creates its holder. A later bind of the same url, e.g. from a
        // second screen with hash code 7, adds its callback to that same holder.
        DownloadListenerHolder holder = holders.get(model.getDownloadUrl());
        if (holder == null) {
            holder = new DownloadListenerHolder(context);
            holders.put(model.getDownloadUrl(), holder);
        }
        holder.bind(hashCode, statusCallback, model);
    }

    @Override
    public void download(Context context, DownloadStatusCallback statusCallback, DownloadModel model) {
        // Binds under hash code 0, so a second such call for the same url replaces the callback
        // kept earlier under 0.
        download(context, 0, statusCallback, model);
    }

    @Override
    public void trackSimpleEvent(String url) {
        // trackSimpleEvent and trackEvent both pass type 2 and differ only in the id, which is 0
        // here.
        trackEventWithListener(url, 0L, 2, null, null);
    }

    @Override
    public void trackEvent(String url, long id) {
        trackEventWithListener(url, id, 2, null, null);
    }

    @Override
    public void trackEventWithValue(String url, int type) {
        trackEventWithListener(url, 0L, type, null, null);
    }

    @Override
    public void trackEventWithListener(String url, long id, int type, AdEvent adEvent, AdConfig adConfig) {
        DownloadListenerHolder holder = getListenerHolder(url);
        if (holder != null) {
            holder.handleClick(id, type, adEvent, adConfig);
        }
    }

    @Override
    public void setEventEnabled(String url, boolean enabled) {
        DownloadListenerHolder holder = getListenerHolder(url);
        if (holder != null) {
            holder.setEnabled(enabled);
        }
    }
}
