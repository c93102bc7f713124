/*
 * Wraps each alarm change in an intent and starts StatisticsService with it, carrying the bean (or
 * a list of beans) and the broadcast action to use. The action names and extra keys match the ones
 * AlarmReceiver.dispatchAlarmAction reads, where the alarms are actually scheduled or cancelled.
 * No alarm is set or cancelled directly here.
 */
package com.lannera.workout.exercise.alarm;

import android.content.Intent;

import com.lannera.workout.exercise.model.bean.AlarmBean;
import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.ui.service.StatisticsService;

import java.util.ArrayList;
import java.util.List;

public class AlarmIntentSender {
    private static AlarmIntentSender instance;

    public static synchronized AlarmIntentSender getInstance() {
        if (instance == null) {
            instance = new AlarmIntentSender();
        }
        return instance;
    }

    private AlarmIntentSender() {
    }

    public void addAlarm(AlarmBean alarm, String entryPoint) {
        Intent intent = new Intent(HandlerHub.getContext(), StatisticsService.class);
        intent.setAction("alarm_add_alarm");
        // putParcelableArrayListExtra below requires AlarmBean to be Parcelable, and the bean
        // travels the same way here.
        intent.putExtra("alarm", alarm);
        intent.putExtra("alarm_action", entryPoint);
        StatisticsService.start(intent);
    }

    public void cancelAlarm(AlarmBean alarm, String entryPoint) {
        Intent intent = new Intent(HandlerHub.getContext(), StatisticsService.class);
        intent.setAction("alarm_cancel_alarm");
        intent.putExtra("alarm", alarm);
        intent.putExtra("alarm_action", entryPoint);
        StatisticsService.start(intent);
    }

    public void updateAlarm(AlarmBean alarm, String entryPoint) {
        Intent intent = new Intent(HandlerHub.getContext(), StatisticsService.class);
        intent.setAction("alarm_update_alarm");
        intent.putExtra("alarm", alarm);
        intent.putExtra("alarm_action", entryPoint);
        StatisticsService.start(intent);
    }

    public void deleteAlarms(List<AlarmBean> list, String entryPoint) {
        Intent intent = new Intent(HandlerHub.getContext(), StatisticsService.class);
        intent.setAction("alarm_delete_alarms");
        // The list is copied because the extra needs an ArrayList; a null list throws
        // NullPointerException in this constructor.
        intent.putParcelableArrayListExtra("alarmList", new ArrayList<>(list));
        intent.putExtra("alarm_action", entryPoint);
        StatisticsService.start(intent);
    }
}
