/*
 * Keeps the days of a training plan per course in the training_plan_camp table. Each PlanDay
 * becomes one row keyed by course_id, with its class list stored as a Gson JSON string in the
 * classes column. queryDays turns rows back into PlanDay objects, using parseClasses to decode
 * that JSON. saveDays replaces all of a course's days at once, calling deleteByCourse before
 * inserting. Saving is handed to HandlerHub.runOnUi, while reads and deletes run on the caller's
 * thread.
 */
package com.lannera.workout.exercise.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lannera.workout.exercise.http.bean.PlanDay;
import com.lannera.workout.exercise.model.bean.CourseInfo;
import com.lannera.workout.exercise.tools.HandlerHub;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class TrainingPlanCampDao {

    private DatabaseHelper2 dbHelper;

    private final String tableName = "training_plan_camp";

    private static TrainingPlanCampDao instance;


    private TrainingPlanCampDao(Context context){
        dbHelper = DatabaseHelper2.getInstance(context);
    }

    /**
     * Lazily created shared instance; only the context from the first call is kept.
     */
    public static TrainingPlanCampDao getInstance(Context context){
        if(instance == null) {
            synchronized (TrainingPlanCampDao.class) {
                if (instance == null) {
                    instance = new TrainingPlanCampDao(context);
                }
            }
        }
        return instance;
    }


    public void saveDays(final String courseId, final List<PlanDay> days){
        // The delete and the inserts run inside a Runnable given to HandlerHub.runOnUi, and
        // saveDays returns without waiting for it. A queryDays call made right after may therefore
        // still see the old rows.
        HandlerHub.runOnUi(new Runnable() {
            @Override
            public void run() {
                // A null list keeps the stored days; an empty list deletes them and inserts
                // nothing.
                if(days!= null) {
                    deleteByCourse(courseId);
                    for (PlanDay day : days) {
                        ContentValues values = new ContentValues();
                        values.put("course_id", courseId);
                        values.put("code", day.getCode());
                        values.put("totaltime", day.getTotalTime());
                        values.put("totalkcal", day.getTotalKcal());
                        // The classes list is turned into JSON so that parseClasses can rebuild it
                        // later as ArrayList<CourseInfo>.
                        String str = new Gson().toJson(day.getClasses());
                        values.put("classes", str);
                        values.put("level", day.getLevel());
                        dbHelper.getReadableDatabase().insert(tableName, null, values);
                    }
                }
            }
        });
    }

    public List<PlanDay> queryDays(String courseId){
        String querysql = "select * from " + tableName + " where course_id   = ?";
        Cursor cur = dbHelper.getWritableDatabase().rawQuery(querysql, new String[]{String.valueOf(courseId)});
        List<PlanDay> ret = new ArrayList<>();
        // Rows come back in table order; a course with no rows gives an empty list, not null.
        if(cur.moveToFirst()){
            do {
                PlanDay day = new PlanDay();
                day.setCode(cur.getString(cur.getColumnIndex("code")));
                day.setTotalKcal(cur.getInt(cur.getColumnIndex("totalkcal")));
                day.setLevel(cur.getString(cur.getColumnIndex("level")));
                day.setTotalTime(cur.getInt(cur.getColumnIndex("totaltime")));
                day.setClasses(parseClasses(cur.getString(cur.getColumnIndex("classes"))));
                ret.add(day);
            }while(cur.moveToNext());
        }
        cur.close();
        return ret;
    }

    public void deleteByCourse(String courseId){
        String whereClause = "course_id  = ?";
        dbHelper.getWritableDatabase().delete(tableName, whereClause, new String[]{String.valueOf(courseId)});
    }

    public List<CourseInfo> parseClasses(String classStr){
        List<CourseInfo> ret = new ArrayList<>();
        Gson gson = new Gson();
        java.lang.reflect.Type type = new TypeToken<ArrayList<CourseInfo>>(){}.getType();
        // Gson's result replaces the ArrayList created above; a null classes string gives null.
        ret = gson.fromJson(classStr, type);

        return ret;
    }
}
