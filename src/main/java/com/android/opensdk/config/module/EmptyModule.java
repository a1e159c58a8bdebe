/*
 * Gives ProviderContract a do-nothing base. Queries return no cursor and inserts no uri, updates
 * and deletes report zero rows, getType and getModuleName return null, and setup and init do
 * nothing. CrashModule and NetworkModule inherit all of this unchanged.
 */
package com.android.opensdk.config.module;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.android.opensdk.config.ProviderContract;

/**
 * A module the router registers that serves no rows.
 */
abstract class EmptyModule implements ProviderContract {

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Callers get null rather than an empty cursor.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Zero rows changed; the same holds for delete below.
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public String getModuleName() {
        return null;
    }

    @Override
    public void setup() {
    }

    @Override
    public void init(Context context) {
    }
}
