/*
 * Android creates this provider before delivering any call to it. onCreate gives PrefsClient the
 * provider's context first and only then initialises the ProviderRouter for that context. After
 * that, every query, insert, update, delete and getType is handed unchanged to the router and its
 * answer is returned as is.
 */
package com.android.opensdk.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.android.opensdk.config.ProviderRouter;
import com.android.opensdk.storage.PrefsClient;

/**
 * The SDK's content provider (authority {@link com.android.opensdk.config.AppInfo#packageTag}): it hands
 * {@link PrefsClient} its context and forwards every call to {@link ProviderRouter}, which picks the module.
 */
public class SdkContentProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Set before the router is initialised, so the context is already in place when any
        // module's init runs.
        PrefsClient.setContext(getContext());
        ProviderRouter.getInstance(getContext()).init(getContext());
        // Returning true reports a successful load to Android.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The router is looked up on each request rather than kept in a field, and the module it
        // picks gets the full uri, query parameters included.
        return ProviderRouter.getInstance(getContext()).query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return ProviderRouter.getInstance(getContext()).getType(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ProviderRouter.getInstance(getContext()).insert(uri, values);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return ProviderRouter.getInstance(getContext()).delete(uri, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return ProviderRouter.getInstance(getContext()).update(uri, values, selection, selectionArgs);
    }
}
