/*
 * Stores finished workouts in the training_record table and reads them back as TrainingRecordBean
 * lists ordered by training_time. While reading, each bean's isFirstInDay flag is set by comparing
 * its day with that of the bean added just before it, so a list can be grouped by calendar day.
 * queryDailyCounts makes one slot per day of the week, starting from DateUtils.startOfWeekSunday.
 * It then loads that week with queryBetween and adds each record's real minutes to the slot for
 * its day.
 */
package com.lannera.workout.exercise.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.util.Pair;

import com.lannera.workout.exercise.model.bean.TrainingRecordBean;
import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.db.SqlExecutor;
import com.lannera.workout.exercise.tools.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TrainingRecordDao {

    private final DatabaseHelper2 dbHelper;
    private static TrainingRecordDao instance;


    private TrainingRecordDao(Context context){
        dbHelper = DatabaseHelper2.getInstance(context);
    }

    public static TrainingRecordDao getInstance(){
        if(instance == null){
            // The instance is created lazily with the context from HandlerHub.getContext().
            instance = new TrainingRecordDao(HandlerHub.getContext());
        }
        return instance;
    }

    public boolean saveAll(TrainingRecordBean... trainingRecordBeans){
        // Each bean is inserted without a lookup first, so saving the same record twice stores two
        // rows; all the inserts go to one execute call.
        Object[] paramsList = new Object[trainingRecordBeans.length];

        for (int i = 0;i < trainingRecordBeans.length;i++){
            TrainingRecordBean trainingRecordBean = trainingRecordBeans[i];
            ContentValues values = new ContentValues();
            trainingRecordBean.fillContentValues(values, "training_record");
            paramsList[i] = new SqlExecutor.InsertParams(values, "training_record");
        }

        return dbHelper.execute(paramsList);
    }

    public List<TrainingRecordBean> queryAll(){
        Cursor cur = null;

        List<TrainingRecordBean> trainingRecordList = new ArrayList<>();
        try {
            cur = dbHelper.query("select * from training_record order by training_time asc",new String[]{});
            while (cur.moveToNext()){
                TrainingRecordBean trainingRecordBean = new TrainingRecordBean();
                trainingRecordBean.readFromCursor(cur,"training_record");
                // Example of isFirstInDay: records at 08:00 and 20:00 on one day, then 07:00 the
                // next day, get true, false, true.
                if(trainingRecordList.size() == 0 || !DateUtils.isSameDay(trainingRecordList.get(trainingRecordList.size() - 1).trainTime,trainingRecordBean.trainTime)){
                    trainingRecordBean.isFirstInDay = true;
                }else {
                    trainingRecordBean.isFirstInDay = false;
                }
                trainingRecordList.add(trainingRecordBean);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cur != null)
                cur.close();
        }
        return trainingRecordList;
    }

    public List<TrainingRecordBean> queryBetween(Date startTime, Date endTime){
        Cursor cur = null;

        List<TrainingRecordBean> trainingRecordList = new ArrayList<>();
        try {
            // Both bounds are inclusive epoch milliseconds. The end is bound first and then the
            // start, in the same order as the placeholders.
            cur = dbHelper.query("select * from training_record where training_time <= ?  and training_time >= ?  order by training_time desc",new String[]{String.valueOf(endTime.getTime()),String.valueOf(startTime.getTime())});
            while (cur.moveToNext()){
                TrainingRecordBean trainingRecordBean = new TrainingRecordBean();
                trainingRecordBean.readFromCursor(cur,"training_record");
                // The list here is in descending order, so the flag marks the latest record of
                // each day rather than the earliest.
                if(trainingRecordList.size() == 0 || !DateUtils.isSameDay(trainingRecordList.get(trainingRecordList.size() - 1).trainTime,trainingRecordBean.trainTime)){
                    trainingRecordBean.isFirstInDay = true;
                }else {
                    trainingRecordBean.isFirstInDay = false;
                }
                trainingRecordList.add(trainingRecordBean);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cur != null)
                cur.close();
        }
        return trainingRecordList;
    }

    //返回指定日期所在周每天的训练统计
    public List<Pair<Date,Integer>> queryDailyCounts(Date currDate){

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date startTime = DateUtils.startOfWeekSunday(currDate);
        Date endTime = DateUtils.endOfWeek(currDate);
        List<Pair<Date,Integer>> countPairs = new ArrayList<>(7);
        Calendar cur = Calendar.getInstance();
        cur.setTime(startTime);
        // Steps one day at a time from the week start while the week end is still later. If the
        // end lies between six and seven days after the start, seven slots are made, each starting
        // at zero. Calendar.getTime returns a new Date on each pass, so each pair holds its own
        // Date.
        while (endTime.after(cur.getTime())){
            countPairs.add(Pair.create(cur.getTime(),0));
            cur.add(Calendar.DAY_OF_MONTH,1);
        }
        List<TrainingRecordBean> trainingRecordBeans = queryBetween(startTime,endTime);
        for (TrainingRecordBean trainingRecordBean : trainingRecordBeans){
            // The slot index is the number of days from the week start, as given by
            // DateUtils.daysBetween; for example, a record two days after the start goes to slot
            // 2. The sums use getTrainRealMinutes, so each Integer is minutes, not a count of
            // records.
            int index = (int) DateUtils.daysBetween(startTime,trainingRecordBean.trainTime);
            if(countPairs.get(index) != null){
                Pair<Date, Integer> pair = countPairs.get(index);
                // Pair is immutable, so a new pair with the same date and the larger sum replaces
                // the old one.
                countPairs.set(index, Pair.create(pair.first, pair.second + trainingRecordBean.getTrainRealMinutes()));
            }
        }

        return countPairs;
    }

    //查询当前周训练数据
    public List<Pair<Date,Integer>> queryCurrentWeekCounts(){
        // The week is chosen from the device time at the moment of the call.
        return queryDailyCounts(new Date());
    }
}
