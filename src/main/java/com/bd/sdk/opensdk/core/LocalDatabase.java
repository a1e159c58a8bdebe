package com.bd.sdk.opensdk.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.bd.sdk.opensdk.event.EventStore;
import com.bd.sdk.opensdk.storage.schema.TableSchema;
import com.bd.sdk.opensdk.tracking.SqliteTrackingStore;
import com.bd.sdk.opensdk.util.SdkLogger;

public class LocalDatabase {
    private static final Object LOCK = new Object();

    public class DatabaseManager {
        private SQLiteDatabase db = null;

        private synchronized void openDatabase() {
            try {
                synchronized (LOCK) {
                    if (db == null || !db.isOpen()) {
                        final DatabaseHelper dbHelper = new DatabaseHelper(resolveContext());
                        db = dbHelper.getWritableDatabase();
                        db.setLockingEnabled(false);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
                if (isInTransaction()) {
                    throw e;
                }
            }
        }

        private boolean isInTransaction() {
            synchronized (this) {
                return this.db != null && this.db.inTransaction();
            }
        }

        /**
         * Convenience method for updating rows in the database.
         *
         * @param table       the table to update in
         * @param values      a map from column names to new column values. {@code null} is a valid
         *                    value that will be translated to {@code NULL}.
         * @param whereClause the optional WHERE clause to apply when updating. Passing {@code null}
         *                    will update all rows.
         * @param whereArgs   You may include ?s in the where clause, which will be replaced by the values
         *                    from whereArgs. The values will be bound as Strings.
         * @return the number of rows affected
         */
        public synchronized int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
            int nRet = 0;
            try {
                openDatabase();
                nRet = db.update(table, values, whereClause, whereArgs);
            } catch (Exception e) {
                e.printStackTrace();
                if (isInTransaction()) {
                    throw e;
                }
            }
            return nRet;
        }

        /**
         * Convenience method for deleting rows in the database.
         *
         * @param table       the table to delete from
         * @param whereClause the optional WHERE clause to apply when deleting. Passing {@code null} will
         *                    delete all rows.
         * @return the number of rows affected if a whereClause is passed in, 0 otherwise.
         */
        public synchronized int delete(String table, String whereClause, String[] whereArgs) {
            int nRet = 0;
            try {
                openDatabase();
                nRet = db.delete(table, whereClause, whereArgs);
            } catch (Exception e) {
                e.printStackTrace();
                if (isInTransaction()) {
                    throw e;
                }
            }
            return nRet;
        }

        /**
         * Method for inserting a row into the database.
         *
         * @param table          the table to insert the row into
         * @param nullColumnHack optional; may be {@code null}.
         *                       SQL doesn't allow inserting a completely empty row without
         *                       naming at least one column name. If your provided {@code values} is
         *                       empty, no column names are known and an empty row can't be inserted.
         *                       If not set to null, the {@code nullColumnHack} parameter
         *                       provides the name of nullable column name to explicitly insert a NULL into
         *                       in the case where your {@code values} is empty.
         * @param values         this map contains the initial column values for the
         *                       row. The keys should be the column names and the values the
         *                       column values
         * @return the row ID of the newly inserted row, or -1 if an error occurred
         */
        public synchronized long insert(String table, String nullColumnHack, ContentValues values) {
            long nRet = -1;
            try {
                openDatabase();
                nRet = db.insert(table, nullColumnHack, values);
            } catch (Exception e) {
                e.printStackTrace();
                if (isInTransaction()) {
                    throw e;
                }
            }
            return nRet;
        }

        /**
         * Query the given table, returning a {@link Cursor} over the result set.
         *
         * @param table         The table name to compile the query against.
         * @param columns       A list of which columns to return. Passing null will
         *                      return all columns, which is discouraged to prevent reading
         *                      data from storage that isn't going to be used.
         * @param selection     A filter declaring which rows to return, formatted as an
         *                      SQL WHERE clause (excluding the WHERE itself). Passing null
         *                      will return all rows for the given table.
         * @param selectionArgs You may include ?s in selection, which will be
         *                      replaced by the values from selectionArgs, in order that they
         *                      appear in the selection. The values will be bound as Strings.
         * @param groupBy       A filter declaring how to group rows, formatted as an SQL
         *                      GROUP BY clause (excluding the GROUP BY itself). Passing null
         *                      will cause the rows to not be grouped.
         * @param having        A filter declare which row groups to include in the cursor,
         *                      if row grouping is being used, formatted as an SQL HAVING
         *                      clause (excluding the HAVING itself). Passing null will cause
         *                      all row groups to be included, and is required when row
         *                      grouping is not being used.
         * @param orderBy       How to order the rows, formatted as an SQL ORDER BY clause
         *                      (excluding the ORDER BY itself). Passing null will use the
         *                      default sort order, which may be unordered.
         * @return A Cursor object, which is positioned before the first entry; an empty
         * cursor if the query failed outside a transaction.
         */
        public synchronized Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
            Cursor result = null;
            try {
                openDatabase();
                result = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);

            } catch (Throwable e) {
                e.printStackTrace();
                result = new EmptyCursor();
                if (isInTransaction()) {
                    throw e;
                }
            }
            return result;
        }

        public synchronized void beginTransaction() {
            openDatabase();

            if (db == null) {
                return;
            }
            db.beginTransaction();
        }

        public synchronized void execSQL(String sql) {
            try {
                openDatabase();
                db.execSQL(sql);
            } catch (Throwable e) {
                if (isInTransaction()) {
                    throw e;
                }
            }
        }

        public synchronized void setTransactionSuccessful() {
            openDatabase();

            if (db == null) {
                return;
            }
            db.setTransactionSuccessful();
        }

        public synchronized void endTransaction() {
            openDatabase();

            if (db == null) {
                return;
            }
            db.endTransaction();
        }
    }

    private DatabaseManager manager = null;
    private Context appContext;

    public LocalDatabase(Context context) {
        try {
            this.appContext = context == null ? AppContextHolder.getContext() : context.getApplicationContext();
            if (manager == null) {
                manager = new DatabaseManager();
            }
        } catch (Throwable e) {
        }
    }

    private Context resolveContext() {
        return appContext == null ? AppContextHolder.getContext() : appContext;
    }

    public DatabaseManager getManager() {
        return manager;
    }

    class EmptyCursor extends AbstractCursor {

        private EmptyCursor() {
        }

        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public String[] getColumnNames() {
            return new String[0];
        }

        @Override
        public String getString(int column) {
            return null;
        }

        @Override
        public short getShort(int column) {
            return 0;
        }

        @Override
        public int getInt(int column) {
            return 0;
        }

        @Override
        public long getLong(int column) {
            return 0;
        }

        @Override
        public float getFloat(int column) {
            return 0;
        }

        @Override
        public double getDouble(int column) {
            return 0;
        }

        @Override
        public boolean isNull(int column) {
            return true;
        }
    }

    class DatabaseHelper extends SQLiteOpenHelper {

        private static final int INIT_DATABASE_VERSION = 4;
        final Context context;

        /**
         * Create a helper object to create, open, and/or manage a database.
         * The database is not actually created or opened until one of
         * {@link #getWritableDatabase} or {@link #getReadableDatabase} is called.
         *
         * @param context to use to open or create the database
         */
        public DatabaseHelper(Context context) {
            super(context, XorStringDecoder.decode("", ""), null, INIT_DATABASE_VERSION);
            this.context = context;
        }

        private void createTables(SQLiteDatabase db, Context context) {
            SdkLogger.logNotice(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""));
            db.execSQL(EventStore.buildSchemaSql());
            db.execSQL(SqliteTrackingStore.buildString());
            db.execSQL(TableSchema.buildCreateSql());
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                createTables(db, context);
            } catch (Throwable e) {
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            try {
                SdkLogger.logNotice(XorStringDecoder.decode("", ""),
                        XorStringDecoder.decode("", ""));
                switch (oldVersion) {

                    case 1:
                        SdkLogger.logNotice(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""));
                        // falls through: an older version takes each later step too

                    case 2:
                        db.execSQL(XorStringDecoder.decode("", ""));
                        // falls through

                    case 3:
                        db.execSQL(TableSchema.buildCreateSql());
                        break;

                    default:
                        break;
                }
            } catch (Throwable e) {
            }
        }
    }
}
