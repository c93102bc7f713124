/*
 * Saves a finished training session as a record and broadcasts it. It also relays TaskObserver
 * results to a RecordListener. saveRecord builds a TrainingRecordBean in one of two shapes, one
 * for a camp day and one for a normal course, then persists it. For a camp, it advances progress
 * when the finished day is past the stored one. Last, it sends the finish broadcast. The observer
 * callbacks cast their untyped arguments: progress to a list of records and failure to an Integer.
 */
package com.lannera.workout.exercise.course;

import android.content.Context;

import com.lannera.workout.exercise.database.TrainingRecordDao;
import com.lannera.workout.exercise.model.CountRecordManager;
import com.lannera.workout.exercise.model.bean.CourseInfo;
import com.lannera.workout.exercise.model.bean.TrainCamp;
import com.lannera.workout.exercise.model.bean.TrainingRecordBean;
import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.observer.TaskObserver;

import java.util.Date;
import java.util.List;

/**
 * 提供我的训练结束后记录数据
 */
public class TrainingRecordHelper implements TaskObserver {

    private RecordListener listener;

    @Override
    public void onSuccess(Object success) {
        // A non-TrainingRecordBean argument throws ClassCastException here; onRecord has an empty
        // body.
        onRecord((TrainingRecordBean) success);
    }

    @Override
    public void onProgress(Object progress) {
        // Unchecked cast, so the producer must pass a List of TrainingRecordBean.
        notifyRecords((List<TrainingRecordBean>)progress);
    }

    @Override
    public void onFailure(Object errMsg) {
        // The Integer is passed on but notifyFinished ignores it; listeners only learn that
        // loading ended.
        notifyFinished((Integer)errMsg);
    }

    /**
     * 创建训练记录
     *
     * @param context
     * @param info    训练数据
     */
    public static void saveRecord(final Context context, final CourseInfo info) {
        HandlerHub.runOnUi(new Runnable() {
            @Override
            public void run() {
                TrainingRecordBean bean;
                // A camp record uses the camp name and code plus the course id, with a count keyed
                // by both; a normal record uses the course's own name and id, with a count keyed
                // only by id.
                if (info.isTrainCamp()) {
                    TrainCamp camp = info.getTrainCamp();
                    bean = new TrainingRecordBean(camp.getName(), camp.getCode(),
                            info.getId(), new Date(),
                            CountRecordManager.getInstance().getCount(camp.getCode(), info.getId()),
                            1, info.getTrainDay(), info.getDuration(), info.getCalories());
                } else {
                    bean = new TrainingRecordBean(info.getName(), info.getId(), new Date(),
                            CountRecordManager.getInstance().getCount(info.getId()), info.getDuration(), info.getCalories());
                }

                // These fields are set on both shapes before saving.
                bean.setTrainRealDuration(info.getTrainRealDuration());
                bean.setCourseNum(info.getCourseNum());
                bean.setRealCourseDay(info.getRealTrainDay());

                // The camp or course object is attached after saving, for the finish broadcast.
                TrainingRecordDao.getInstance().saveAll(bean);
                if (info.isTrainCamp()) {
                    TrainCamp trainCamp = info.getTrainCamp();
                    bean.setTrainCamp(trainCamp);
                    // Progress only moves forward. For example, finishing day 3 when the camp
                    // shows day 2 saves day 3 and broadcasts the update, while repeating day 2
                    // does neither.
                    if (info.getTrainDay() > trainCamp.getTrainDay()) {
                        // 完成一次训练计划，保存训练进度
                        TrainingPlanHelper.saveProgress(trainCamp, info.getTrainDay());
                        // 通知计划进度更新
                        CoursePlanNotifier.sendPlanUpdate(context, trainCamp.getCode(), info.getTrainDay());
                    }
                } else {
                    bean.setCourseInfo(info);
                }
                // 通知训练完成
                CourseFinishNotifier.sendFinishBroadcast(context, bean);
            }
        });
    }

    public void setRecordListener(RecordListener listener) {
        this.listener = listener;
    }

    /**
     * errcode is not used; every failure ends in the same onFinished call.
     */
    public void notifyFinished(Integer errcode) {
        if (listener != null) {
            listener.onFinished();
        }
    }

    public void notifyRecords(List<TrainingRecordBean> beans) {
        if (listener != null) {
            listener.onRecords(beans);
        }
    }

    /**
     * 训练记录监听
     */
    public interface RecordListener {

        /**
         * 完成
         */
        void onFinished();

        /**
         * 训练记录
         */
        void onRecords(List<TrainingRecordBean> beans);
    }

    /**
     * Receives the record from onSuccess; the body is empty.
     */
    public void onRecord(TrainingRecordBean record){

    }
}
