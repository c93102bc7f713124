/*
 * Records each course's progress through a training plan in the training_plan_progress table.
 * Beans are mapped to and from rows by TrainingPlanProgressBean's fillContentValues and
 * readFromCursor. saveAll inserts only courses that findByCourseId does not find, and update
 * rewrites a row by its id. The delete methods build plain SQL strings for dbHelper.execute. Reads
 * catch and print exceptions and close their cursor, and queryAllMap indexes every row by course
 * id.
 */
package com.lannera.workout.exercise.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.lannera.workout.exercise.model.bean.TrainingPlanProgressBean;
import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.db.SqlExecutor;

import java.util.HashMap;
import java.util.Map;

public class TrainingPlanProgressDao {

    private final DatabaseHelper2 dbHelper;
    private static TrainingPlanProgressDao instance;


    private TrainingPlanProgressDao(Context context){
        dbHelper = DatabaseHelper2.getInstance(context);
    }

    public static TrainingPlanProgressDao getInstance(){
        if(instance == null){
            // The instance is created lazily with the context from HandlerHub.getContext(), so
            // callers pass no context.
            instance = new TrainingPlanProgressDao(HandlerHub.getContext());
        }
        return instance;
    }

    public boolean saveAll(TrainingPlanProgressBean... progressBeans){
        // There is one slot per bean. A bean whose course already has a row adds no insert and its
        // slot stays null, so the array given to execute keeps the input's length and order.
        Object[] paramsList = new Object[progressBeans.length];

        for (int i = 0;i < progressBeans.length;i++){
            TrainingPlanProgressBean bean = progressBeans[i];
            // The lookup reads only the database, so two beans with the same course id in one call
            // are not checked against each other.
            TrainingPlanProgressBean has = findByCourseId(bean.getCourseId());

            if (has == null){
                ContentValues values = new ContentValues();
                bean.fillContentValues(values, "training_plan_progress");
                paramsList[i] = new SqlExecutor.InsertParams(values, "training_plan_progress");
            }
        }


        return dbHelper.execute(paramsList);
    }

    public boolean update(TrainingPlanProgressBean progressBean) {
        // Locks on the class object so that concurrent update calls run one at a time.
        synchronized (TrainingPlanProgressDao.class){
            boolean bool = false;
            try {
                ContentValues values = new ContentValues();
                progressBean.fillContentValues(values, "training_plan_progress");
                // Writes every column from fillContentValues to the row whose id equals the bean's
                // id, for example with the where clause id=5. Exceptions are printed and give
                // false.
                bool = dbHelper.execute(new SqlExecutor.UpdateParams(values, "id=" + progressBean.getId(), "training_plan_progress"));
            } catch (
                    Exception e
            ){
                e.printStackTrace();
            }
            return bool;
        }
    }

    public boolean deleteByCourse(String courseId){
        StringBuilder sql = new StringBuilder();
        sql.append("delete from ");
        sql.append("training_plan_progress");
        sql.append(" where ");
        // sqlEscapeString wraps the value in single quotes and doubles any quotes inside it, so
        // the course id a'b becomes 'a''b'. A null id becomes the text 'null'.
        sql.append("course_id").append(" = ").append(DatabaseUtils.sqlEscapeString(String.valueOf(courseId)));
        return dbHelper.execute(new String[]{sql.toString()});
    }

    public boolean clearAll(){
        StringBuilder sql = new StringBuilder();
        sql.append("delete from ");
        sql.append("training_plan_progress");
        // Deletes every progress row in one statement, passed to execute as a one-element String
        // array, the same way as deleteByCourse.
        return dbHelper.execute(new String[]{sql.toString()});
    }

    public TrainingPlanProgressBean findByCourseId(String courseId){
        Cursor cur = null;
        TrainingPlanProgressBean ret = null;
        try {
            cur = dbHelper.query("select * from training_plan_progress where course_id = ?", new String[]{String.valueOf(courseId)});
            // The last matching row wins; the result is null when no row matches or the query
            // fails.
            while (cur.moveToNext()) {
                ret = new TrainingPlanProgressBean();
                ret.readFromCursor(cur,"training_plan_progress");
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cur != null)
                cur.close();
        }
        return ret;
    }

    public Map<String,TrainingPlanProgressBean> queryAllMap(){
        Cursor cur = null;
        Map<String,TrainingPlanProgressBean> trainingBeanList = new HashMap<>();
        try {
            cur = dbHelper.query("select * from training_plan_progress",null);
            TrainingPlanProgressBean bean = null;
            while (cur.moveToNext()){
                bean = new TrainingPlanProgressBean();
                bean.readFromCursor(cur,"training_plan_progress");
                // A later row with the same course id overwrites the earlier map entry.
                trainingBeanList.put(bean.getCourseId(),bean);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cur != null)
                cur.close();
        }
        return trainingBeanList;
    }
}
