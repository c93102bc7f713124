/*
 * Stores exercise reminders as rows of the shared database's alarm table, reached through one
 * lazily created instance. Each row maps field by field to an AlarmBean in toValues and query. The
 * caller supplies the ids, because toValues writes the bean's id.
 */
package com.lannera.workout.exercise.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lannera.workout.exercise.model.bean.AlarmBean;
import com.lannera.workout.exercise.tools.HandlerHub;

import java.util.ArrayList;
import java.util.List;

/**
 * The exercise reminders, one row of the alarm table each.
 */
public class AlarmRepository {

    /**
     * Created on first getInstance, using the context HandlerHub holds at that moment.
     */
    private static AlarmRepository instance;
    private final DatabaseHelper2 helper;

    private AlarmRepository() {
        helper = DatabaseHelper2.getInstance(HandlerHub.getContext());
    }

    public static synchronized AlarmRepository getInstance() {
        if (instance == null) {
            instance = new AlarmRepository();
        }
        return instance;
    }

    /** The largest alarm id stored, or 0 when there is none. */
    public long getMaxId() {
        Cursor cursor = helper.getReadableDatabase().rawQuery("select max(id) from alarm", null);
        try {
            // max() always returns one row. On an empty table its value is NULL, which getLong
            // reads as 0, so an empty table gives 0.
            return cursor.moveToNext() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public List<AlarmBean> loadAllAlarms() {
        return query(null, null);
    }

    public AlarmBean getAlarm(long id) {
        List<AlarmBean> alarms = query("id = ?", new String[]{String.valueOf(id)});
        return alarms.isEmpty() ? null : alarms.get(0);
    }

    /**
     * Inserts every alarm in one transaction, so the batch is stored whole or not at all. An empty
     * array commits nothing and returns true.
     */
    public boolean insertAlarms(AlarmBean[] alarms) {
        SQLiteDatabase db = helper.getWritableDatabase();
        boolean ok = true;
        db.beginTransaction();
        try {
            for (AlarmBean alarm : alarms) {
                // A failed insert, such as a duplicate id, returns -1 and clears ok. The loop
                // still runs to the end, but the transaction is never marked successful, so every
                // row of the batch rolls back.
                ok &= db.insert("alarm", null, toValues(alarm)) != -1;
            }
            if (ok) {
                db.setTransactionSuccessful();
            }
        } finally {
            db.endTransaction();
        }
        return ok;
    }

    public boolean updateAlarm(AlarmBean alarm) {
        // All columns are overwritten, matched by the bean's id. The result is false when no row
        // has that id.
        return helper.getWritableDatabase().update("alarm", toValues(alarm), "id = ?",
                new String[]{String.valueOf(alarm.id)}) > 0;
    }

    public boolean deleteAlarm(long id) {
        return helper.getWritableDatabase().delete("alarm", "id = ?", new String[]{String.valueOf(id)}) > 0;
    }

    /**
     * Returns true even when the table was already empty.
     */
    public boolean deleteAllAlarms() {
        helper.getWritableDatabase().delete("alarm", null, null);
        return true;
    }

    private List<AlarmBean> query(String selection, String[] args) {
        List<AlarmBean> alarms = new ArrayList<>();
        // Rows are ordered by id, so loadAllAlarms returns them in ascending id order.
        Cursor cursor = helper.getReadableDatabase().query("alarm", null, selection, args, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                AlarmBean alarm = new AlarmBean();
                alarm.id = cursor.getLong(cursor.getColumnIndex("id"));
                alarm.title = cursor.getString(cursor.getColumnIndex("title"));
                // enabled is stored as 1 or 0 in toValues; any non-zero value reads back as true.
                alarm.enabled = cursor.getInt(cursor.getColumnIndex("enabled")) != 0;
                alarm.serviceType = cursor.getInt(cursor.getColumnIndex("service_type"));
                alarm.time = cursor.getString(cursor.getColumnIndex("time"));
                alarm.weekDays = cursor.getInt(cursor.getColumnIndex("week_days"));
                alarms.add(alarm);
            }
        } finally {
            cursor.close();
        }
        return alarms;
    }

    private static ContentValues toValues(AlarmBean alarm) {
        ContentValues values = new ContentValues();
        values.put("id", alarm.id);
        values.put("title", alarm.title);
        values.put("enabled", alarm.enabled ? 1 : 0);
        values.put("service_type", alarm.serviceType);
        values.put("time", alarm.time);
        values.put("week_days", alarm.weekDays);
        return values;
    }
}
