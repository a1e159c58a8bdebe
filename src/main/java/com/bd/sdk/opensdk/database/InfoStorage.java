package com.bd.sdk.opensdk.database;

import android.content.Context;

import com.bd.sdk.opensdk.http.SourceInfo;

/**
 * What is known of each cached url (length and type), kept across runs.
 */
public interface InfoStorage {

    SourceInfo get(String url);

    void put(String url, SourceInfo info);

    static InfoStorage create(Context context) {
        return new CacheDbHelper(context);
    }
}
