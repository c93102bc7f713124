/*
 * The app's single SQLite database, fit_man.db, shared by every repository through one lazily
 * created instance. onCreate defines all of its tables. query and execute pass raw SQL and batched
 * operations through to the BaseDatabaseHelper methods.
 */
package com.lannera.workout.exercise.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lannera.workout.exercise.tools.db.BaseDatabaseHelper;

/**
 * The app's one SQLite database: my plan, training records and progress, training camp days,
 * recommendations, alarms and custom diet entries.
 */
public class DatabaseHelper2 extends BaseDatabaseHelper {

    private static final String DB_NAME = "fit_man.db";
    private static final int DB_VERSION = 1;

    private static DatabaseHelper2 instance;

    private DatabaseHelper2(Context context) {
        super(context, DB_NAME, DB_VERSION);
    }

    /**
     * The application context is stored, so the shared instance does not keep an activity alive.
     * Later callers get the same instance whatever context they pass.
     */
    public static synchronized DatabaseHelper2 getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper2(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables are created only when the database file does not exist yet. An installed database
        // keeps its current schema, and changing these statements does not alter it.
        db.execSQL("CREATE TABLE my_training(id INTEGER PRIMARY KEY AUTOINCREMENT, course_id TEXT, create_time INTEGER, train_time INTEGER, course_type INTEGER, is_show INTEGER)");
        db.execSQL("CREATE TABLE training_record(id INTEGER PRIMARY KEY AUTOINCREMENT, course_id TEXT, group_id TEXT, training_time INTEGER, training_times INTEGER, course_type INTEGER, course_day INTEGER, course_duration INTEGER, course_kcal INTEGER, course_name TEXT, train_duration INTEGER, course_num INTEGER, real_course_day INTEGER)");
        db.execSQL("CREATE TABLE training_plan_progress(id INTEGER PRIMARY KEY AUTOINCREMENT, course_id TEXT, training_day INTEGER, training_total_day INTEGER, training_last_time INTEGER)");
        db.execSQL("CREATE TABLE train_plan_recom_course(id INTEGER PRIMARY KEY AUTOINCREMENT, versioncode TEXT, course_id TEXT, name TEXT, innerBanner TEXT, outerBanner TEXT, kcal INTEGER, difficulty INTEGER, duration INTEGER)");
        db.execSQL("CREATE TABLE training_plan_camp(id INTEGER PRIMARY KEY AUTOINCREMENT, course_id TEXT, code TEXT, totaltime INTEGER, totalkcal INTEGER, classes TEXT, level TEXT)");
        db.execSQL("CREATE TABLE train_plan_recom_camp(id INTEGER PRIMARY KEY AUTOINCREMENT, code TEXT, data TEXT)");
        db.execSQL("CREATE TABLE workout_plan(id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT)");
        // Unlike the other tables, alarm has no AUTOINCREMENT, because AlarmRepository writes its
        // own ids into it.
        db.execSQL("CREATE TABLE alarm(id INTEGER PRIMARY KEY, title TEXT, enabled INTEGER, service_type INTEGER, time TEXT, week_days INTEGER)");
        // kcal is declared TEXT here, not INTEGER, so values are stored with text affinity.
        db.execSQL("CREATE TABLE custom_diet(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, kcal TEXT, create_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Cursor query(String sql, String[] args) {
        return rawQuery(sql, args);
    }

    public boolean execute(Object... operations) {
        return executeOperations(operations);
    }
}
