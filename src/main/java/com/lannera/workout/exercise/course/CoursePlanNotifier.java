/*
 * Carries a plan progress event from where training ends to the screens that show the plan, as an
 * in-process local broadcast with the course id and the finished training day as extras. A screen
 * calls register with a PlanListener and unregister before it goes away, while sendPlanUpdate can
 * be called from anywhere that has a context.
 */
package com.lannera.workout.exercise.course;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 在训练结束后告诉我的计划更新了
 */
public class CoursePlanNotifier {

    private BroadcastReceiver receiver;
    private PlanListener listener;

    /**
     * 发送计划更新广播
     *
     * @param context    上下文
     * @param courseId   课程id
     * @param finishTrainingDay 课程的训练day
     */
    public static void sendPlanUpdate(Context context, String courseId, int finishTrainingDay) {
        // The action and both extra keys must match the strings read in register's receiver.
        Intent intent = new Intent("course_plan_update_action");
        intent.putExtra("course_plan_update_course_id", courseId);
        intent.putExtra("course_plan_update_train_day", finishTrainingDay);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 注册更新监听广播
     *
     * @param context  上下文
     * @param listener 监听
     */
    public void register(Context context, PlanListener listener) {
        // The listener is read through the outer instance on each broadcast, so delivery uses
        // whatever listener is set at that moment.
        this.listener = listener;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (CoursePlanNotifier.this.listener != null) {
                    String courseId = intent.getStringExtra("course_plan_update_course_id");
                    // A missing day extra yields 0.
                    int finishTrainingDay = intent.getIntExtra("course_plan_update_train_day", 0);
                    CoursePlanNotifier.this.listener.onPlanUpdate(courseId, finishTrainingDay);
                }
            }
        };
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(
                "course_plan_update_action"));
    }

    /**
     * 取消广播注册
     *
     * @param context 上下文
     */
    public void unregister(Context context) {
        // Does nothing if register was never called; otherwise it clears both fields, so a later
        // register starts fresh.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
            receiver = null;
            listener = null;
        }
    }

    /**
     * 更新监听
     */
    public interface PlanListener {

        /**
         * 该方法在主线程
         *
         * @param courseId   课程id
         * @param finishTrainingDay 课程的训练day
         */
        void onPlanUpdate(String courseId, int finishTrainingDay);
    }
}
