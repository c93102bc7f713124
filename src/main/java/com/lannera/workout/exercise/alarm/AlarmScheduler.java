/*
 * Static wrappers over AlarmManager for one-shot alarms at a wall-clock time, repeating alarms,
 * and cancellation. Each alarm is a broadcast PendingIntent identified by its request code and
 * action string, so cancelAlarm needs the same pair that was used when the alarm was set.
 */
package com.lannera.workout.exercise.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.lannera.workout.exercise.tools.util.DateUtils;
import com.lannera.workout.exercise.tools.util.Logger;

import java.util.Calendar;

public class AlarmScheduler {
    public static void cancelAlarm(Context context, String action, int alarmId) {
        // Extras play no part in PendingIntent matching, so this bare intent matches the one
        // setAlarm created with the same id and action.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, alarmId,
                new Intent(action),
                PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(alarmIntent);
    }

    public static void setAlarm(Context context, Calendar calendar, int alarmId, String action) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Logger.debug("alarm", "闹钟时间:" + DateUtils.formatDuration((int) (calendar.getTimeInMillis() - System.currentTimeMillis())));
        Intent intent = new Intent(action);
        intent.putExtra("alarm", alarmId);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, alarmId,
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, set() may be deferred for batching; a zero-length window asks for
            // delivery at the given time, and RTC_WAKEUP wakes the device.
            alarmManager.setWindow(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 0, alarmIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
        }
    }

    public static void setRepeatingAlarm(Context context, int alarmId, Calendar calendar, long interval, String action) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // FLAG_UPDATE_CURRENT keeps any existing PendingIntent for this id and action. A
        // SecurityException is only printed, and in that case no alarm is set.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, alarmId, new Intent(action), PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), interval, alarmIntent);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }
}
