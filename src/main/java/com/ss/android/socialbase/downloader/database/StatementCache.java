/*
 * Lazily compiles and keeps three SQLite statements for one table, built by SqlQueryBuilder from
 * the table name, columns and key columns given at construction. Each getter compiles its
 * statement on first use and stores it under the object's lock. If another thread stored one
 * first, the getter closes its own copy. Once a field is set it is never replaced, so later calls
 * to that getter all return the same statement.
 */
package com.ss.android.socialbase.downloader.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.ss.android.socialbase.downloader.util.SqlQueryBuilder;

/**
 * Download sqlite 语句缓存
 */
public class StatementCache {
    private final SQLiteDatabase database;
    private final String tableName;
    /**
     * Both arrays are kept by reference and read only when a statement is first compiled, so later
     * changes to them do not affect a statement already built.
     */
    private final String[] columns;
    private final String[] keyColumns;
    /**
     * Each of these three fields is null until its getter first runs, and is written only inside
     * the synchronized block.
     */
    private SQLiteStatement keyQueryStatement;
    private SQLiteStatement queryStatement;
    private SQLiteStatement fullQueryStatement;

    public StatementCache(SQLiteDatabase database, String tableName, String[] columns,
                          String[] keyColumns) {
        this.database = database;
        this.tableName = tableName;
        this.columns = columns;
        this.keyColumns = keyColumns;
    }

    public SQLiteStatement getQueryStatement() {
        if (queryStatement == null) {
            String query = SqlQueryBuilder
                    .buildQuery(XorStringDecoder.decode("", ""), tableName, columns);
            // Compilation happens outside the lock, so two threads can both compile here; only the
            // first to enter the block keeps its statement.
            SQLiteStatement statement = database.compileStatement(query);
            synchronized (this) {
                if (queryStatement == null) {
                    queryStatement = statement;
                }
            }
            // A thread whose statement lost the race closes it and returns the stored one instead.
            if (queryStatement != statement) {
                statement.close();
            }
        }
        return queryStatement;
    }

    public SQLiteStatement getKeyQueryStatement() {
        if (keyQueryStatement == null) {
            // The key query is built from the key columns alone, while the full query below uses
            // both the columns and the key columns.
            String query = SqlQueryBuilder
                    .buildKeyQuery(tableName, keyColumns);
            SQLiteStatement statement = database.compileStatement(query);
            synchronized (this) {
                if (keyQueryStatement == null) {
                    keyQueryStatement = statement;
                }
            }
            if (keyQueryStatement != statement) {
                statement.close();
            }
        }
        return keyQueryStatement;
    }

    public SQLiteStatement getFullQueryStatement() {
        if (fullQueryStatement == null) {
            String query = SqlQueryBuilder
                    .buildFullQuery(tableName, columns, keyColumns);
            SQLiteStatement statement = database.compileStatement(query);
            synchronized (this) {
                if (fullQueryStatement == null) {
                    fullQueryStatement = statement;
                }
            }
            if (fullQueryStatement != statement) {
                statement.close();
            }
        }
        return fullQueryStatement;
    }
}
