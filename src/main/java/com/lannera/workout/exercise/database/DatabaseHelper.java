/*
 * Keeps the recommended training camps, each as one Gson-serialized TrainCamp row whose code is
 * also stored in its own column. It also reads and clears the newest workout plan row. All of this
 * goes through the single DatabaseHelper2 instance.
 */
package com.lannera.workout.exercise.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.lannera.workout.exercise.http.bean.WorkoutPlanData;
import com.lannera.workout.exercise.model.bean.TrainCamp;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommended training camps (one JSON row each) and the legacy custom workout plan, kept in
 * DatabaseHelper2's database.
 */
public class DatabaseHelper {

    /**
     * Called once deleteCamp has run all of its deletes, on the caller's thread.
     */
    public interface OnDeleteListener {
        void onDeleted();
    }

    /**
     * Only the first call's context is used; later calls get the same instance whatever context
     * they pass.
     */
    private static DatabaseHelper instance;
    private final DatabaseHelper2 helper;
    private final Gson gson = new Gson();

    private DatabaseHelper(Context context) {
        helper = DatabaseHelper2.getInstance(context);
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    public List<TrainCamp> getTrainCamps() {
        List<TrainCamp> camps = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().rawQuery("select data from train_plan_recom_camp order by id", null);
        try {
            while (cursor.moveToNext()) {
                // Each row is parsed back from JSON. Ordering by the AUTOINCREMENT id returns the
                // camps in the order saveTrainCamps inserted them.
                camps.add(gson.fromJson(cursor.getString(0), TrainCamp.class));
            }
        } finally {
            cursor.close();
        }
        return camps;
    }

    /** Replaces the stored camps with the given list. */
    public void saveTrainCamps(List<TrainCamp> camps) {
        // The delete and all inserts share one transaction: if something throws midway, the
        // previous list stays. An empty list commits an empty table.
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("train_plan_recom_camp", null, null);
            for (TrainCamp camp : camps) {
                ContentValues values = new ContentValues();
                // code is copied out of the JSON into its own column so that deleteTrainCamp and
                // deleteCamp can match it with a plain WHERE clause.
                values.put("code", camp.getCode());
                values.put("data", gson.toJson(camp));
                db.insert("train_plan_recom_camp", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void deleteTrainCamp(String code) {
        helper.getWritableDatabase().delete("train_plan_recom_camp", "code = ?", new String[]{code});
    }

    /** Removes the camp with its days and progress, then calls back. */
    public void deleteCamp(String code, OnDeleteListener listener) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String[] args = new String[]{code};
        db.delete("train_plan_recom_camp", "code = ?", args);
        // In the plan and progress tables the camp's code is matched against course_id, so every
        // day and progress row stored under that code goes too.
        db.delete("training_plan_camp", "course_id = ?", args);
        db.delete("training_plan_progress", "course_id = ?", args);
        if (listener != null) {
            listener.onDeleted();
        }
    }

    public WorkoutPlanData getWorkoutPlan() {
        // Only the newest row, the one with the highest id, is read; the result is null when the
        // table is empty.
        Cursor cursor = helper.getReadableDatabase().rawQuery("select data from workout_plan order by id desc limit 1", null);
        try {
            return cursor.moveToNext() ? gson.fromJson(cursor.getString(0), WorkoutPlanData.class) : null;
        } finally {
            cursor.close();
        }
    }

    public void clearWorkoutPlan() {
        helper.getWritableDatabase().delete("workout_plan", null, null);
    }
}
