/*
 * Receives exercise alarms and the next-training alarm while registered, and applies alarm
 * operations delivered as intents. register installs the filter and then re-arms every enabled
 * stored alarm. Each exercise alarm posts a reminder, then loads its bean by id and schedules the
 * next occurrence, because every alarm set here fires only once. dispatchAlarmAction maps an
 * operation name onto AlarmController and uses the intent's alarm_action extra as the broadcast
 * action.
 */
package com.lannera.workout.exercise.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.analytics.StatisticsReporter;
import com.lannera.workout.exercise.notification.NotificationHelper;
import com.lannera.workout.exercise.model.AlarmTask;
import com.lannera.workout.exercise.model.bean.AlarmBean;
import com.lannera.workout.exercise.tools.observer.TaskObserver;

import java.util.List;

public class AlarmReceiver extends BroadcastReceiver {
    private Context context;

    public AlarmReceiver(Context context) {
        this.context = context;
    }

    public void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("alarm_exercise");
        filter.addAction("alarm_next_train_start");
        context.registerReceiver(this, filter);
        com.cs.bd.daemon.b.d.a("alarm", "注册闹钟接收");
        //初始化闹钟
        AlarmController.getInstance().rescheduleEnabledAlarms();
    }

    /**
     * 根据操作类型添加、取消、删除或更新闹钟
     */
    public void dispatchAlarmAction(Intent intent, String action) {
        // The operation comes from the action parameter, not from intent.getAction(); the
        // alarm_action extra becomes the action of the broadcast being scheduled or cancelled.
        String alarmAction = intent.getStringExtra("alarm_action");
        if ("alarm_add_alarm".equals(action)) {
            AlarmController.getInstance().scheduleAlarm((AlarmBean) intent.getParcelableExtra("alarm"), alarmAction);
        } else if ("alarm_cancel_alarm".equals(action)) {
            AlarmController.getInstance().cancelAlarm((AlarmBean) intent.getParcelableExtra("alarm"), alarmAction);
        } else if ("alarm_delete_alarms".equals(action)) {
            // Delete only cancels each alarm with the system; nothing in this method removes
            // stored beans.
            AlarmController.getInstance().cancelAlarms(intent.getParcelableArrayListExtra("alarmList"), alarmAction);
        } else if ("alarm_update_alarm".equals(action)) {
            // Update goes through rescheduleAlarm, which cancels the alarm instead when no weekday
            // is selected.
            AlarmController.getInstance().rescheduleAlarm((AlarmBean) intent.getParcelableExtra("alarm"), alarmAction);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("alarm_exercise".equals(action)) {
            handleExerciseAlarm(intent);
        } else if ("alarm_next_train_start".equals(action)) {
            handleNextTrainStart();
        }
    }

    private void handleExerciseAlarm(Intent intent) {
        // setAlarm stores the request code under the "alarm" extra; -1 is the value used when the
        // extra is absent.
        int alarmId = intent.getIntExtra("alarm", -1);
        // The reminder is posted before the bean loads, so it appears even if the lookup fails.
        AlarmController.getInstance().notifyAlarmSet();
        AlarmTask.forLoad(alarmId).addObserver(new TaskObserver<AlarmBean, Integer, List<AlarmBean>>() {
            @Override
            public void onSuccess(AlarmBean obj) {
                com.cs.bd.daemon.b.d.a("alarm", "更新闹钟" + obj);
                // Scheduling from the reloaded bean arms the next matching weekday, since the
                // alarm that just fired was one-shot.
                AlarmController.getInstance().scheduleAlarm(obj, "alarm_exercise");
            }

            @Override
            public void onProgress(List<AlarmBean> obj) {
            }

            @Override
            public void onFailure(Integer obj) {
                com.cs.bd.daemon.b.d.a("alarm", "闹钟id无效：" + obj);
            }
        }).runAsync();
    }

    private void handleNextTrainStart() {
        StatisticsReporter.getInstance().uploadBehavior("f000_push_show_clockreminder", "", "", "", "", "completeset");
        // Cancels using request code 126891 and this action, the same pair AlarmScheduler uses to
        // identify the PendingIntent.
        AlarmController.getInstance().cancelAlarmById(126891, "alarm_next_train_start");
        NotificationHelper.showNotification(R.string.train_finish_remind_start_next_train_title,
                R.string.main_card_my_training_btn_title,
                5);
    }

    public void unregister() {
        try {
            context.unregisterReceiver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
