/*
 * Runs SQL against a SQLiteDatabase in one transaction per call and reports success as a boolean
 * instead of throwing. A list of raw statements, or a mixed list of SQL strings, UpdateParams and
 * InsertParams, commits only if no item throws. On any exception the error is printed, the
 * transaction ends without being marked successful so SQLite rolls it back, and false is returned.
 * The helper overloads only open the writable or readable database first.
 */
package com.lannera.workout.exercise.tools.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqlExecutor {

    public static boolean execSqlStatements(SQLiteOpenHelper helper, String... sqls) {
        return execSqlStatements(helper.getWritableDatabase(), sqls);
    }

    public static boolean execSqlStatements(SQLiteDatabase database, String... sqls) {
        boolean result = false;
        // A null or empty array skips the transaction and returns false.
        if (sqls != null && sqls.length != 0) {
            try {
                database.beginTransaction();
                for (String sql : sqls) {
                    database.execSQL(sql);
                }
                // Reached only after every statement succeeded, so endTransaction in the finally
                // block commits. An exception skips this line and also rolls back the earlier
                // statements.
                database.setTransactionSuccessful();
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
        }

        return result;
    }

    public static boolean executeOperations(SQLiteOpenHelper helper, Object... operations) {
        SQLiteDatabase database = helper.getWritableDatabase();
        return executeOperations(database, operations);
    }

    public static boolean executeOperations(SQLiteDatabase database, Object... operations) {
        if (operations == null || operations.length == 0) {
            return false;
        }

        boolean result = false;

        try {
            database.beginTransaction();

            // Null entries and objects of any other type are skipped without error; for example,
            // {"DELETE FROM t", null, 5} still returns true.
            for (Object object : operations) {
                if (object != null) {
                    if (object instanceof String) {
                        database.execSQL(object.toString());
                    } else if (object instanceof UpdateParams) {
                        UpdateParams params = (UpdateParams) object;
                        // No bind arguments are passed, so any values must already be written into
                        // the where clause text; a null clause updates every row.
                        database.update(params.table, params.values, params.whereClause, null);
                    } else if (object instanceof InsertParams) {
                        InsertParams params = (InsertParams) object;
                        // SQLiteDatabase.insert returns -1 on error instead of throwing, so its
                        // outcome does not affect the transaction or the returned result.
                        database.insert(params.table, null, params.values);
                    }
                }
            }

            database.setTransactionSuccessful();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }

        return result;
    }

    public static Cursor rawQuery(SQLiteOpenHelper helper, String sql, String[] args) {
        Cursor cursor = null;
        try {
            // Only SQLException and IllegalStateException are caught, and the method then returns
            // null. Callers must check for null and close the cursor they get.
            cursor = helper.getReadableDatabase().rawQuery(sql, args);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Value holder for one update: the target table, the new column values and a raw WHERE clause.
     */
    public static class UpdateParams {

        public ContentValues values;
        public String whereClause;
        public String table;

        public UpdateParams(ContentValues values, String whereClause, String table) {
            this.values = values;
            this.whereClause = whereClause;
            this.table = table;
        }

        @Override
        public String toString() {
            return "UpdateParams[" + table + ", " + values + ", " + whereClause + "]";
        }

    }

    /**
     * Value holder for one row insert into the table.
     */
    public static class InsertParams {

        public ContentValues values;
        public String table;

        public InsertParams(ContentValues values, String table) {
            this.values = values;
            this.table = table;
        }

        @Override
        public String toString() {
            return "InsertParams[" + table + ", " + values + "]";
        }

    }

}
