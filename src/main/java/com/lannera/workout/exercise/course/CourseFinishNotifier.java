/*
 * Carries a finished course's training record from a sender to in-app listeners through
 * LocalBroadcastManager. The static sender puts the record into an intent under a fixed action and
 * extra key. An instance's register creates a receiver filtered on that same action, and the
 * receiver hands the parcelable record to the listener. Register and unregister must be called on
 * the same instance, because the receiver and listener are kept only in its fields.
 */
package com.lannera.workout.exercise.course;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.lannera.workout.exercise.model.bean.TrainingRecordBean;

/**
 * 课程完成的事件，传递方式为应用内广播
 */
public class CourseFinishNotifier {

    private BroadcastReceiver receiver;
    private CourseFinishListener listener;

    public interface CourseFinishListener {
        void onCourseFinished(TrainingRecordBean trainingRecordBean);
    }

    public static void sendFinishBroadcast(Context context, TrainingRecordBean trainingRecordBean) {
        Intent intent = new Intent("course_finish_update_action");
        intent.putExtra("course_finish_update_bean", trainingRecordBean);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Each call builds a new receiver and overwrites the field, so unregister removes only the
     * most recently registered one.
     */
    public void register(Context context, CourseFinishListener listener) {
        this.listener = listener;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The listener is read from the outer instance when the broadcast arrives, not
                // captured when register runs.
                if (CourseFinishNotifier.this.listener != null) {
                    TrainingRecordBean bean = intent.getParcelableExtra("course_finish_update_bean");
                    CourseFinishNotifier.this.listener.onCourseFinished(bean);
                }
            }
        };
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("course_finish_update_action"));
    }

    /**
     * Does nothing if register was never called or unregister already ran, so calling it again
     * causes no error.
     */
    public void unregister(Context context) {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
            receiver = null;
            listener = null;
        }
    }
}
