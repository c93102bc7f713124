/*
 * SQLiteOpenHelper base with no cursor factory whose query and write helpers delegate to
 * SqlExecutor. It passes itself, so SqlExecutor opens the readable or writable database.
 * Subclasses still supply onCreate and onUpgrade.
 */
package com.lannera.workout.exercise.tools.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class BaseDatabaseHelper extends SQLiteOpenHelper {

    protected boolean transactionEnabled = true;
    protected boolean logEnabled = false;

    public BaseDatabaseHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    public Cursor rawQuery(String sql, String[] args) {
        return SqlExecutor.rawQuery(this, sql, args);
    }

    /**
     * Returns true only if every statement ran inside one committed transaction.
     */
    public boolean execSqlStatements(String... sqls) {
        return SqlExecutor.execSqlStatements(this, sqls);
    }

    public boolean executeOperations(Object... operations) {
        return SqlExecutor.executeOperations(this, operations);
    }

}
