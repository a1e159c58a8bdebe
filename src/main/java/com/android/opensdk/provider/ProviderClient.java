/*
 * Routes every read and write for the SDK's tables through the app's ContentResolver to the "db"
 * module of the SDK's own provider, so no caller opens the database itself. Each public method
 * catches any Throwable, logs it through SdkLogger and returns a neutral value: null for query, 0
 * for update and delete, nothing for insert. The SQL-string insert packs the statement into
 * ContentValues under KEY_SQL and sends it to the exec path, where the provider runs it instead of
 * adding a row.
 */
package com.android.opensdk.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.android.opensdk.config.AppInfo;
import com.bd.sdk.opensdk.util.SdkLogger;

/**
 * Reaches the tables of the SDK's database through its content provider (module {@link SdkProvider}), so that
 * every process of the app shares one database.
 */
public class ProviderClient {

    private static Uri tableUri(String table) {
        return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(AppInfo.packageTag)
                .appendPath(SdkProvider.MODULE_NAME).appendPath(table == null ? "" : table).build();
    }

    /**
     * Returns null for a null context, so the caller's call on it throws and its catch block turns
     * that into its default result.
     */
    private static ContentResolver resolver(Context context) {
        return context == null ? null : context.getContentResolver();
    }

    public static Cursor query(Context context, String table, String[] columns, String selection,
                               String[] selectionArgs, String groupBy, String having, String orderBy) {
        try {
            // ContentResolver.query has no slot for groupBy or having, so they travel as uri query
            // parameters that SdkProvider reads back; a null one is left off the uri.
            Uri.Builder builder = tableUri(table).buildUpon();
            if (groupBy != null) {
                builder.appendQueryParameter(SdkProvider.PARAM_GROUP_BY, groupBy);
            }
            if (having != null) {
                builder.appendQueryParameter(SdkProvider.PARAM_HAVING, having);
            }
            // The returned Cursor is the caller's to close; null comes back after any logged
            // failure.
            return resolver(context).query(builder.build(), columns, selection, selectionArgs, orderBy);
        } catch (Throwable t) {
            SdkLogger.logFailure("ProviderClient", "query failed", t);
            return null;
        }
    }

    public static void insert(Context context, String table, ContentValues values) {
        try {
            // The row uri the provider returns is dropped, so callers cannot learn the new row id
            // here.
            resolver(context).insert(tableUri(table), values);
        } catch (Throwable t) {
            SdkLogger.logFailure("ProviderClient", "insert failed", t);
        }
    }

    /** Runs one SQL statement in the database. */
    public static void insert(Context context, String sql) {
        ContentValues values = new ContentValues();
        values.put(SdkProvider.KEY_SQL, sql);
        insert(context, SdkProvider.EXEC_PATH, values);
    }

    public static int update(Context context, String table, ContentValues values, String selection,
                             String[] selectionArgs) {
        try {
            // Returns the row count the provider reports, or 0 after a logged failure, so a 0
            // alone does not tell a miss from an error.
            return resolver(context).update(tableUri(table), values, selection, selectionArgs);
        } catch (Throwable t) {
            SdkLogger.logFailure("ProviderClient", "update failed", t);
            return 0;
        }
    }

    public static int delete(Context context, String table, String selection, String[] selectionArgs) {
        try {
            return resolver(context).delete(tableUri(table), selection, selectionArgs);
        } catch (Throwable t) {
            SdkLogger.logFailure("ProviderClient", "delete failed", t);
            return 0;
        }
    }
}
