/*
 * Turns stored alarm beans into system alarms and cancels them, leaving the trigger time to
 * AlarmTimeCalculator and the AlarmManager calls to AlarmScheduler. The entryPoint string becomes
 * the broadcast action, so a cancel matches only an alarm scheduled with the same action and id.
 * The class is a lazily created singleton that shares one calculator.
 */
package com.lannera.workout.exercise.alarm;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.analytics.StatisticsReporter;
import com.lannera.workout.exercise.notification.NotificationHelper;
import com.lannera.workout.exercise.model.AlarmTask;
import com.lannera.workout.exercise.model.bean.AlarmBean;
import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.observer.TaskObserver;

import java.util.List;

public class AlarmController {
    private static AlarmController instance;
    private AlarmTimeCalculator calculator = new AlarmTimeCalculator();

    /**
     * synchronized so that two concurrent first calls cannot create two instances.
     */
    public static synchronized AlarmController getInstance() {
        if (instance == null) {
            instance = new AlarmController();
        }
        return instance;
    }

    private AlarmController() {
    }

    /**
     * 重新设置所有开启的闹钟
     */
    public void rescheduleEnabledAlarms() {
        // The full list arrives through onProgress, and onSuccess and onFailure are ignored. Each
        // enabled alarm is scheduled under alarm_exercise, the action that AlarmReceiver registers
        // for.
        AlarmTask.forLoadAll().addObserver(new TaskObserver<AlarmBean, Integer, List<AlarmBean>>() {
            @Override
            public void onSuccess(AlarmBean obj) {

            }

            @Override
            public void onFailure(Integer obj) {

            }

            @Override
            public void onProgress(List<AlarmBean> obj) {
                if (obj != null && obj.size() > 0) {
                    for (AlarmBean bean : obj) {
                        if (bean.enabled) {
                            scheduleAlarm(bean, "alarm_exercise");
                        }
                    }
                }
            }
        }).runAsync();
    }

    public void scheduleAlarm(AlarmBean alarm, String entryPoint) {
        // A bean with no weekday bits gives the calculator no day to pick, so nothing is
        // scheduled.
        if (alarm.weekDays == 0) {
            return;
        }
        // The id is narrowed to int and used as the PendingIntent request code; setAlarm also puts
        // it in the intent so the receiver can reload the bean.
        AlarmScheduler.setAlarm(HandlerHub.getContext(),
                calculator.computeNextTrigger(alarm),
                (int) alarm.id,
                entryPoint);
    }

    public void rescheduleAlarm(AlarmBean alarm, String entryPoint) {
        // FLAG_CANCEL_CURRENT in setAlarm replaces the earlier alarm with the same id and action.
        // With no weekday selected, the earlier alarm is cancelled instead.
        if (alarm.weekDays == 0) {
            cancelAlarm(alarm, entryPoint);
        }
        scheduleAlarm(alarm, entryPoint);
    }

    public void cancelAlarms(List<AlarmBean> alarmList, String entryPoint) {
        // A null or empty list is ignored.
        if (alarmList != null && alarmList.size() > 0) {
            for (int i = 0; i < alarmList.size(); i++) {
                cancelAlarm(alarmList.get(i), entryPoint);
            }
        }
    }

    public void cancelAlarm(AlarmBean alarm, String entryPoint) {
        AlarmScheduler.cancelAlarm(HandlerHub.getContext(),
                entryPoint,
                (int) alarm.id);
    }

    public void cancelAlarmById(int alarmId, String entryPoint) {
        AlarmScheduler.cancelAlarm(HandlerHub.getContext(),
                entryPoint,
                alarmId);
    }

    /**
     * 闹钟推送
     */
    public void notifyAlarmSet() {
        // Reports the impression with the "set" label, then posts the alarm reminder notification.
        StatisticsReporter.getInstance().uploadBehavior("f000_push_show_clockreminder", "", "", "", "", "set");
        NotificationHelper.showNotification(R.string.notification_title,
                R.string.notification_content,
                1);
    }
}
