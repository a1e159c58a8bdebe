/*
 * Three static builders produce INSERT-style, DELETE and UPDATE statements from a table name and
 * column arrays. Every identifier is double-quoted and every value is a ? placeholder. The caller
 * binds arguments in column order; for UPDATE, the SET columns come before the WHERE keys.
 */
package com.ss.android.socialbase.downloader.util;

/**
 * Builds the SQL of the statements StatementCache compiles; every value is a ? parameter.
 */
public class SqlQueryBuilder {
    // verb INTO table (c1,c2) VALUES (?,?)
    public static String buildQuery(String verb, String table, String[] columns) {
        // For example, buildQuery("INSERT", "t", {"a","b"}) gives INSERT INTO "t" ("a","b") VALUES
        // (?,?).
        StringBuilder sql = new StringBuilder(verb).append(" INTO ").append(quote(table)).append(" (");
        appendColumns(sql, columns, ",");
        sql.append(") VALUES (");
        // There is one placeholder per column, with commas only between them.
        for (int i = 0; i < columns.length; i++) {
            sql.append(i > 0 ? ",?" : "?");
        }
        return sql.append(')').toString();
    }

    // DELETE FROM table WHERE k1 = ? AND k2 = ?
    public static String buildKeyQuery(String table, String[] keys) {
        // With an empty keys array, the statement ends in WHERE with no condition.
        StringBuilder sql = new StringBuilder("DELETE FROM ").append(quote(table)).append(" WHERE ");
        appendAssignments(sql, keys, " AND ");
        return sql.toString();
    }

    // UPDATE table SET c1 = ?, c2 = ? WHERE k1 = ?
    public static String buildFullQuery(String table, String[] columns, String[] keys) {
        StringBuilder sql = new StringBuilder("UPDATE ").append(quote(table)).append(" SET ");
        // For columns {a,b} and keys {id}, this gives UPDATE "t" SET "a" = ?,"b" = ? WHERE "id" =
        // ?, with the id bound last.
        appendAssignments(sql, columns, ",");
        sql.append(" WHERE ");
        appendAssignments(sql, keys, " AND ");
        return sql.toString();
    }

    private static void appendColumns(StringBuilder sql, String[] columns, String separator) {
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                sql.append(separator);
            }
            sql.append(quote(columns[i]));
        }
    }

    private static void appendAssignments(StringBuilder sql, String[] columns, String separator) {
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                sql.append(separator);
            }
            sql.append(quote(columns[i])).append(" = ?");
        }
    }

    private static String quote(String name) {
        // Quoting turns each name into an SQL identifier, so reserved words such as order can be
        // used as column names.
        return '"' + name + '"';
    }
}
