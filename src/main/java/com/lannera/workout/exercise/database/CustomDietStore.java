/*
 * Adds a custom dish entry (name, kcal, time) as a new row of the shared database's custom_diet
 * table.
 */
package com.lannera.workout.exercise.database;

import android.content.ContentValues;
import android.content.Context;

import com.lannera.workout.exercise.model.bean.MyCustomizedDietBean;

/**
 * The dishes the user recorded in place of a planned meal.
 */
public class CustomDietStore {

    private final DatabaseHelper2 helper;

    public CustomDietStore(Context context) {
        helper = DatabaseHelper2.getInstance(context);
    }

    public void insert(MyCustomizedDietBean bean) {
        ContentValues values = new ContentValues();
        values.put("name", bean.getName());
        values.put("kcal", bean.getKcal());
        values.put("create_time", bean.getTime());
        // The row id is assigned by the table's AUTOINCREMENT key, so the bean's own id is not
        // written.
        helper.getWritableDatabase().insert("custom_diet", null, values);
    }
}
