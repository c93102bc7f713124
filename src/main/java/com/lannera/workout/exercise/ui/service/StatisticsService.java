package com.lannera.workout.exercise.ui.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lannera.workout.exercise.alarm.AlarmCheckGoalReceiver;
import com.lannera.workout.exercise.alarm.AlarmReceiver;
import com.lannera.workout.exercise.analytics.StatisticsReceiver;
import com.lannera.workout.exercise.tools.HandlerHub;

/**
 * Long-lived service behind StatisticsReporter and AlarmIntentSender. On creation it registers the
 * statistics receiver (which starts the scheduled uploads), the exercise-alarm receiver (which
 * re-arms the saved reminders) and the goal reminders. Each started Intent is handed on by its
 * action: "alarm_*" operations to AlarmReceiver.dispatchAlarmAction, the rest to
 * StatisticsReceiver.dispatchAction.
 */
public class StatisticsService extends Service {

    private StatisticsReceiver statisticsReceiver;
    private AlarmReceiver alarmReceiver;
    private AlarmCheckGoalReceiver goalReceiver;

    public static void start(Intent intent) {
        start(HandlerHub.getContext(), intent);
    }

    public static void start(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            // Background start limits (API 26+) refuse the start while the app is in the
            // background; the event is dropped, as a failed upload would be.
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        statisticsReceiver = new StatisticsReceiver(this);
        statisticsReceiver.register();
        alarmReceiver = new AlarmReceiver(this);
        alarmReceiver.register();
        goalReceiver = new AlarmCheckGoalReceiver(this);
        goalReceiver.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        if (action != null) {
            if (action.startsWith("alarm_")) {
                alarmReceiver.dispatchAlarmAction(intent, action);
            } else {
                statisticsReceiver.dispatchAction(intent, action);
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        statisticsReceiver.unregister();
        alarmReceiver.unregister();
        goalReceiver.stop();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
