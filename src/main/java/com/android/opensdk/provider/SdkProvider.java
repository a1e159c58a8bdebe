/*
 * Backs the provider's "db" module with a LocalDatabase that is opened lazily on the first
 * request, using the context stored by init, so init must run before any request. query, update
 * and delete pass the table name and arguments straight to the database manager. insert either
 * adds a row and answers with its uri, or, for the exec segment, runs a raw statement and answers
 * null.
 */
package com.android.opensdk.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.android.opensdk.config.ProviderContract;
import com.bd.sdk.opensdk.core.LocalDatabase;

/**
 * The SQLite module of the SDK's content provider: uri {@code /<module>/<table>} works on that table of
 * {@link LocalDatabase}; uri {@code /<module>/<EXEC_PATH>} runs the statement in {@link #KEY_SQL}.
 */
public class SdkProvider implements ProviderContract {

    /**
     * getModuleName reports this value, and ProviderClient puts it into every uri it builds, so
     * the two must match.
     */
    public static final String MODULE_NAME = "db";
    static final String EXEC_PATH = "exec";
    static final String KEY_SQL = "sql";
    static final String PARAM_GROUP_BY = "groupBy";
    static final String PARAM_HAVING = "having";

    private Context context;
    private LocalDatabase database;

    /**
     * synchronized so concurrent provider threads create only one LocalDatabase; if init has not
     * run yet, the database is built with a null context.
     */
    private synchronized LocalDatabase.DatabaseManager getManager() {
        if (database == null) {
            database = new LocalDatabase(context);
        }
        return database.getManager();
    }

    /**
     * Only the last segment counts, so both /db/events and /db/x/events reach table events.
     */
    private static String tableOf(Uri uri) {
        return uri.getLastPathSegment();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Reads back the groupBy and having parameters that ProviderClient appended; missing ones
        // come back as null.
        return getManager().query(tableOf(uri), projection, selection, selectionArgs,
                uri.getQueryParameter(PARAM_GROUP_BY), uri.getQueryParameter(PARAM_HAVING), sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Checked before the row insert, so insert can never reach a table that is literally named
        // exec.
        if (EXEC_PATH.equals(tableOf(uri))) {
            getManager().execSQL(values.getAsString(KEY_SQL));
            return null;
        }
        long id = getManager().insert(tableOf(uri), null, values);
        return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return getManager().update(tableOf(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return getManager().delete(tableOf(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public String getModuleName() {
        return MODULE_NAME;
    }

    /**
     * Nothing to prepare here, because the database is created on the first request instead.
     */
    @Override
    public void setup() {
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }
}
