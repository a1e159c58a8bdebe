package com.bd.sdk.opensdk.database;

import android.content.Context;

import com.bd.sdk.opensdk.http.HttpClientFactory;

/**
 * What is known of each cached url (length and type), kept across runs.
 */
public interface InfoStorage {

    HttpClientFactory get(String url);

    void put(String url, HttpClientFactory info);

    static InfoStorage create(Context context) {
        return new CacheDbHelper(context);
    }
}
