/*
 * A ContentProvider that logs each query, insert, delete and update as "<op> <path> <detail>" in
 * the static calls list. It returns null or 0, so no data ever comes back. onCreate clears the
 * list, so each registration starts with an empty log that tests then read.
 */
package com.bd.sdk.opensdk.tracking;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Test helper: stands at the SDK provider's authority and records what ProviderClient sends it.
 */
public class RecordingProvider extends ContentProvider {
    /**
     * Static so tests can read it without the instance. Synchronized because the uploader thread
     * writes to it while the test thread polls.
     */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    @Override
    public boolean onCreate() {
        calls.clear();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        calls.add("query " + uri.getPath());
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // ContentValues prints as key=value, so a single column named "" with value 0 shows as "
        // =0".
        calls.add("insert " + uri.getPath() + " " + values);
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Selection arguments print in brackets, for example "[e-1]" for one id.
        calls.add("delete " + uri.getPath() + " " + Arrays.toString(args));
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        calls.add("update " + uri.getPath() + " " + Arrays.toString(args));
        return 0;
    }
}
