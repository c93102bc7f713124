/*
 * Stores the user's own course list in the my_training table and reads it back as MyTrainingBean
 * objects, one row per course id. Rows are never deleted here: hideCourse and showCourse set the
 * is_show flag instead, and the queryVisible methods keep only rows with is_show = 1.
 * saveTrainings uses findByCourseId to decide whether to queue an insert or re-show an existing
 * row. The update methods use the same lookup to build their return value. Every read catches
 * exceptions, prints them, returns whatever it collected so far and closes its cursor in finally.
 */
package com.lannera.workout.exercise.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lannera.workout.exercise.model.bean.MyTrainingBean;
import com.lannera.workout.exercise.tools.db.SqlExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyTrainingDao {

    /**
     * Shared helper from DatabaseHelper2.getInstance; all queries, updates and the batched inserts
     * go through it.
     */
    private DatabaseHelper2 dbHelper;
    public MyTrainingDao(Context context) {
        dbHelper = DatabaseHelper2.getInstance(context);
    }

    /**
     * Returns the result of one dbHelper.execute call over the queued inserts. A course that
     * already has a row is not inserted again; showCourse makes it visible, and that runs at once,
     * before the batch. The existence check reads only the database, so two beans with the same
     * course id in one call are both queued.
     */
    public boolean saveTrainings(MyTrainingBean... myTrainingBeans){
        List<SqlExecutor.InsertParams> paramsList = new ArrayList<>();

        for (MyTrainingBean myTrainingBean : myTrainingBeans){
            if (findByCourseId(myTrainingBean.getCourseId()) == null){
                ContentValues values = new ContentValues();
                myTrainingBean.fillContentValues(values, "my_training");
                paramsList.add(new SqlExecutor.InsertParams(values,"my_training"));
            }else{
                showCourse(myTrainingBean.getCourseId());
            }
        }


        // The list is copied to an Object array so that all inserts reach execute in a single
        // call; when every course already exists, the array is empty.
        return dbHelper.execute(paramsList.toArray(new Object[paramsList.size()]));
    }

    /**
     * Returns true if the course's row exists after the update. Exceptions are logged and give
     * false.
     */
    public boolean hideCourse(String courseId){
        Cursor cur = null;
        boolean ret = false;
        try {
            cur = dbHelper.query("update my_training set is_show = 0 where course_id = ?", new String[]{String.valueOf(courseId)});
            // The cursor is stepped once before the lookup. ret only shows whether a row with this
            // id exists, so it is also true when is_show was already 0.
            cur.moveToNext();
            ret = findByCourseId(courseId) != null;
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cur != null)
                cur.close();
        }
        return ret;
    }

    public boolean showCourse(String courseId){
        Cursor cur = null;
        boolean ret = false;
        try {
            cur = dbHelper.query("update my_training set is_show = 1 where course_id = ?", new String[]{String.valueOf(courseId)});
            // As in hideCourse, true means a row exists for the id, not that a row changed; an
            // unknown id gives false.
            cur.moveToNext();
            ret = findByCourseId(courseId) != null;
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cur != null)
                cur.close();
        }
        return ret;
    }

    public List<MyTrainingBean> queryAll(){
        Cursor cur = null;
        List<MyTrainingBean> trainingBeanList = new ArrayList<>();
        try {
            // Sort example: a course_type 1 row comes before a course_type 0 row. Within one type
            // the latest train_time comes first, and create_time breaks ties. Hidden rows are
            // included.
            cur = dbHelper.query("select * from my_training order by course_type desc,train_time desc, create_time desc",null);
            while (cur.moveToNext()){
                MyTrainingBean myTrainingBean = new MyTrainingBean();
                myTrainingBean.readFromCursor(cur,"my_training");
                trainingBeanList.add(myTrainingBean);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cur != null)
                cur.close();
        }
        return trainingBeanList;
    }

    public List<MyTrainingBean> queryVisible(){
        Cursor cur = null;
        List<MyTrainingBean> trainingBeanList = new ArrayList<>();
        try {
            // Same order as queryAll, limited to rows with is_show = 1; an error part way through
            // returns the rows read before it.
            cur = dbHelper.query("select * from my_training where is_show = 1  order by course_type desc,train_time desc, create_time desc",null);
            while (cur.moveToNext()){
                MyTrainingBean myTrainingBean = new MyTrainingBean();
                myTrainingBean.readFromCursor(cur,"my_training");
                trainingBeanList.add(myTrainingBean);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cur != null)
                cur.close();
        }
        return trainingBeanList;
    }

    public Map<String,MyTrainingBean> queryVisibleTypeZeroMap(){
        Cursor cur = null;
        Map<String,MyTrainingBean> trainingBeanList = new HashMap<>();
        try {
            cur = dbHelper.query("select * from my_training where course_type = 0 and is_show = 1 ",null);
            while (cur.moveToNext()){
                MyTrainingBean myTrainingBean = new MyTrainingBean();
                myTrainingBean.readFromCursor(cur,"my_training");
                // The map is keyed by course id; if two rows shared an id, the later row read
                // would replace the earlier one.
                trainingBeanList.put(myTrainingBean.getCourseId(),myTrainingBean);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cur != null)
                cur.close();
        }
        return trainingBeanList;
    }

    public Map<String,MyTrainingBean> queryVisibleTypeOneMap(){
        Cursor cur = null;
        Map<String,MyTrainingBean> trainingBeanList = new HashMap<>();
        try {
            // Same as queryVisibleTypeZeroMap, but for course_type = 1.
            cur = dbHelper.query("select * from my_training where course_type = 1 and is_show = 1 ",null);
            while (cur.moveToNext()){
                MyTrainingBean myTrainingBean = new MyTrainingBean();
                myTrainingBean.readFromCursor(cur,"my_training");
                trainingBeanList.put(myTrainingBean.getCourseId(),myTrainingBean);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cur != null)
                cur.close();
        }
        return trainingBeanList;
    }

    public MyTrainingBean findByCourseId(String courseId){
        Cursor cur = null;
        MyTrainingBean myTrainingBean = null;
        try {
            cur = dbHelper.query("select * from my_training where course_id = ?", new String[]{String.valueOf(courseId)});
            // Each matching row is read and the last one read is returned. The result is null when
            // no row matches or the query fails.
            while (cur.moveToNext()) {
                myTrainingBean = new MyTrainingBean();
                myTrainingBean.readFromCursor(cur,"my_training");
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cur != null)
                cur.close();
        }
        return myTrainingBean;
    }

    public boolean updateTrainTime(String courseId, long trainTime) {
        Cursor cur = null;
        boolean ret = false;
        try {
            // trainTime is a long joined into the SQL text, while the course id is bound as an
            // argument. As with the other updates, the result only says that the row exists.
            cur = dbHelper.query("update my_training set train_time = " + trainTime + " where course_id = ?", new String[]{String.valueOf(courseId)});
            cur.moveToNext();
            ret = findByCourseId(courseId) != null;
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cur != null)
                cur.close();
        }
        return ret;
    }
}
