/*
 * Fires tracking URLs as HTTP GETs with persisted retries. send wraps each URL in a fresh entry
 * with 5 tries, and dispatchAll reloads stored entries to resend them. Every request runs as a
 * SendTask on one single-thread executor, so tasks run one at a time in submission order. Each
 * task inserts, updates or deletes its entry in the store as attempts fail or succeed. Before each
 * request, time placeholders, caller placeholders and optionally random placeholders in the URL
 * are filled in.
 */
package com.bd.sdk.opensdk.tracking;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.bd.sdk.opensdk.util.CollectionUtils;
import com.bd.sdk.opensdk.util.NetworkUtils;
import com.bd.sdk.opensdk.util.SdkLogger;

import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 基于 HTTP GET 的事件上报发送器
 */
public class UrlTrackingSender implements TrackingSender {

    private final Context context;
    private final TrackingStore store;
    private final ExecutorService executor;

    public UrlTrackingSender(Context context, TrackingStore store) {
        // One thread serves both the store query in dispatchAll and every SendTask, so no two
        // sends run at once.
        this.executor = Executors.newSingleThreadExecutor();
        this.context = context;
        this.store = store;
    }

    private void sendEntries(final List<TrackingEntry> entries, final String macroValue) {
        if (!CollectionUtils.isNotEmpty(entries)) {
            return;
        }

        for (TrackingEntry entry : entries) {
            new SendTask(entry, macroValue).executeOnExecutor(executor);
        }
    }

    @Override
    public void dispatchAll(final String macroValue) {
        // The store is read on the executor, and the tasks are then started from the main looper,
        // since AsyncTask.executeOnExecutor is meant to be invoked on the UI thread.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                final List<TrackingEntry> entries = store.queryAll();

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        sendEntries(entries, macroValue);
                    }
                });
            }
        });
    }

    @Override
    public void send(final String macroValue, final List<String> urls, final boolean random) {
        if (!CollectionUtils.isNotEmpty(urls)) {
            return;
        }

        for (String url : urls) {
            // The id joins a random UUID, a fixed separator and the current time in milliseconds;
            // it is the key that update and delete use in the store.
            String entryId = UUID.randomUUID().toString() + XorStringDecoder.decode("", "") + System.currentTimeMillis();
            // 5 is both the try budget and the marker doInBackground uses to insert a fresh entry.
            TrackingEntry entry = new TrackingEntry(entryId, url, random, 5);
            new SendTask(entry, macroValue).executeOnExecutor(executor);
        }
    }

    @SuppressLint("StaticFieldLeak")
    class SendTask extends AsyncTask<Void, Void, Void> {
        private final TrackingEntry entry;
        private final String macroValue;

        private SendTask(TrackingEntry entry, String macroValue) {
            this.entry = entry;
            this.macroValue = macroValue;
        }

        /**
         * Both time placeholders get the same millisecond value. The caller placeholders are
         * replaced only when macroValue is non-empty; otherwise they stay literally in the URL.
         */
        private String applyMacros(String url) {
            if (!TextUtils.isEmpty(url)) {
                if (url.contains(XorStringDecoder.decode("", "")) || url.contains(XorStringDecoder.decode("", ""))) {
                    long currentTimeMillis = System.currentTimeMillis();
                    url = url.replace(XorStringDecoder.decode("", ""), String.valueOf(currentTimeMillis))
                            .replace(XorStringDecoder.decode("", ""), String.valueOf(currentTimeMillis));
                }

                if (url.contains(XorStringDecoder.decode("", "") ) || url.contains(XorStringDecoder.decode("", "")) ) {
                    if (!TextUtils.isEmpty(macroValue)) {
                        url = url.replace(XorStringDecoder.decode("", ""), macroValue)
                                .replace(XorStringDecoder.decode("", ""), macroValue);
                    }
                }
            }
            return url;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // A URL that is empty or lacks both accepted prefixes is dropped without touching the
            // store.
            if (!isValidUrl(entry.getUrl())) {
                return null;
            }

            // A stored entry whose tries are used up is removed without sending.
            if (entry.getRetryCount() == 0) {
                store.delete(entry);
                return null;
            }

            while (entry.getRetryCount() > 0 && !isCancelled()) {
                // At count 5 the entry is saved before its first request, so if the network is
                // down or the send is cut short, it stays stored for dispatchAll.
                if (entry.getRetryCount() == 5) {
                    store.insert(entry);
                }

                // With no network, the loop stops and the entry stays stored with its current
                // count.
                if (!NetworkUtils.isNetworkConnected(context)) {
                    break;
                }

                String url = applyMacros(entry.getUrl());
                if (entry.isRandom()) {
                    url = randomizeUrl(url);
                }

                AjaxCallback<String> callback = new AjaxCallback<>();

                callback.url(url);
                callback.type(String.class);
                callback.timeout(10 * 1000);
                callback.method(AQuery.METHOD_GET);

                new AQuery(context).sync(callback);

                // Only status 200 counts as success; any other code, e.g. 204, uses up a try.
                if (callback.getStatus().getCode() == 200) {
                    store.delete(entry);
                    if (SdkLogger.isEnabled()) {
                        SdkLogger.logTrace(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", "") + entry.getUrl());
                    }
                    break;
                }

                if (SdkLogger.isEnabled()) {
                    SdkLogger.logTrace(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", "") + entry.getUrl());
                }

                // Trace for a fresh entry that fails every time: the count goes 5, 4, 3, 2, 1, 0.
                // The store is updated after the first four failures and the row is deleted after
                // the fifth, so at most five requests are made.
                entry.setRetryCount(entry.getRetryCount() - 1);
                if (entry.getRetryCount() == 0) {
                    store.delete(entry);
                    if (SdkLogger.isEnabled()) {
                        SdkLogger.logTrace(XorStringDecoder.decode("", ""),
                                XorStringDecoder.decode("", "") + entry.getUrl());
                    }
                    break;
                } else {
                    store.update(entry);
                }
            }

            return null;
        }

        boolean isValidUrl(String url) {
            return !TextUtils.isEmpty(url)
                    && (url.startsWith(XorStringDecoder.decode("", "")) || url.startsWith(XorStringDecoder.decode("", "")));
        }

        /**
         * One placeholder becomes a random long, which may be negative, and the other becomes the
         * current time in milliseconds. This runs after applyMacros.
         */
        String randomizeUrl(String url) {
            if (!TextUtils.isEmpty(url)) {
                try {
                    Random rand = new Random();
                    url = url.replace(XorStringDecoder.decode("", ""), String.valueOf(rand.nextLong()));
                    url = url.replace(XorStringDecoder.decode("", ""), String.valueOf(System.currentTimeMillis()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return url;
        }
    }
}
