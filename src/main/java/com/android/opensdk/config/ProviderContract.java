package com.android.opensdk.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * A module behind the SDK's content provider; {@link ProviderRouter} picks one by the first path segment of the uri,
 * which it compares with {@link #getModuleName()}.
 */
public interface ProviderContract {

    Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder);

    Uri insert(Uri uri, ContentValues values);

    int update(Uri uri, ContentValues values, String selection, String[] selectionArgs);

    int delete(Uri uri, String selection, String[] selectionArgs);

    String getType(Uri uri);

    String getModuleName();

    /** Called once when the router registers the module. */
    void setup();

    void init(Context context);
}
