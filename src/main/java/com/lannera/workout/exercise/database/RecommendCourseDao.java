/*
 * Caches a list of recommended courses in the train_plan_recom_course table through one shared
 * instance. saveCourses replaces the whole table with the given list, and queryCourses rebuilds
 * CourseInfo objects from the stored columns. deleteCourse removes one course by id and
 * clearCourses removes all of them. Calls go straight to the SQLite database objects from
 * DatabaseHelper2 and catch no exceptions.
 */
package com.lannera.workout.exercise.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lannera.workout.exercise.model.bean.CourseInfo;

import java.util.ArrayList;
import java.util.List;

public class RecommendCourseDao {
    private DatabaseHelper2 dbHelper;

    private final String tableName = "train_plan_recom_course";


    private static RecommendCourseDao instance;


    private RecommendCourseDao(Context context){
        dbHelper = DatabaseHelper2.getInstance(context);
    }

    /**
     * Double-checked creation: the context from the first call builds the instance, and contexts
     * passed later are ignored.
     */
    public static RecommendCourseDao getInstance(Context context){
        if(instance == null) {
            synchronized (RecommendCourseDao.class) {
                if (instance == null) {
                    instance = new RecommendCourseDao(context);
                }
            }
        }
        return instance;
    }


    public void saveCourses(List<CourseInfo> courses){
        if(courses!= null) {
            // A null list leaves the table as it is. Any other list, even an empty one, first
            // removes every stored course, so the table ends up holding exactly this list.
            clearCourses();
            // One ContentValues is reused. Each loop pass puts the same eight keys again,
            // replacing the previous course's values before its insert.
            ContentValues values = new ContentValues();
            for (CourseInfo course : courses) {
                values.put("versioncode", course.getVersionCode());
                values.put("course_id", course.getId());
                values.put("name", course.getName());
                // innerBanner is filled from the list thumb and outerBanner from the thumb;
                // queryCourses reads them back into setInnerBanner and setOuterBanner.
                values.put("innerBanner", course.getListThumb());
                values.put("outerBanner", course.getThumb());
                values.put("kcal", course.getCalories());
                values.put("difficulty", course.getDifficulty());
                values.put("duration", course.getDuration());
                dbHelper.getReadableDatabase().insert(tableName, null, values);
            }
        }
    }

    public List<CourseInfo> queryCourses(){
        String querysql = "select * from " + tableName;
        Cursor cur = dbHelper.getWritableDatabase().rawQuery(querysql, null);
        // An empty table gives null, not an empty list, so callers must check for null.
        // versioncode is stored but never read back into the CourseInfo.
        if(cur == null || cur.getCount() == 0){
            if(cur != null){
                cur.close();
            }
            return null;
        }
        List<CourseInfo> lessons = new ArrayList<>();
        while(cur.moveToNext()){
            CourseInfo lesson = new CourseInfo();
            lesson.setId(cur.getString(cur.getColumnIndex("course_id")));
            lesson.setName(cur.getString(cur.getColumnIndex("name")));
            lesson.setOuterBanner(cur.getString(cur.getColumnIndex("outerBanner")));
            lesson.setInnerBanner(cur.getString(cur.getColumnIndex("innerBanner")));
            lesson.setKcal(cur.getInt(cur.getColumnIndex("kcal")));
            lesson.setDuration(cur.getInt(cur.getColumnIndex("duration")));
            lesson.setDifficulty(cur.getInt(cur.getColumnIndex("difficulty")));
            lessons.add(lesson);
        }
        cur.close();
        return lessons;
    }

    public void deleteCourse(String courseId){
        String whereClause = "course_id  = ?";
        dbHelper.getWritableDatabase().delete(tableName, whereClause, new String[]{String.valueOf(courseId)});
    }

    public void clearCourses(){
        dbHelper.getWritableDatabase().delete(tableName, null, null);
    }

}
