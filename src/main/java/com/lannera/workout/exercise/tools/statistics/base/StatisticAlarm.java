/*
 * Runs a task on a repeating schedule through AlarmManager. start registers a receiver for the
 * action and sets a one-shot RTC alarm at getNextTime, a value that subclasses store. Each
 * matching broadcast calls tryUpload: when the time is due it moves the next time one interval
 * ahead and runs the task, otherwise it sets the alarm again for the stored time. scheduleUpload
 * runs the task on demand, outside this cycle.
 */
package com.lannera.workout.exercise.tools.statistics.base;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.calculator.scientific.math.gdprui.GDPRUiHelper;
import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.util.Logger;

abstract public class StatisticAlarm {
    /**
     * Static, so every alarm instance shares it.
     */
    public static int ACTION_REQUEST_CODE = 0;

    protected Context context;
    private final String action;
    private AlarmManager alarmManager;
    private ContextTask task;

    protected final long intervalMillis;

    protected StatisticAlarm(Context context, final String action, final long intervalMillis, ContextTask task) {
        this.context = context;
        this.action = action;
        this.intervalMillis = intervalMillis;
        this.task = task;
    }

    protected void initAlarmManager() {
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private void ensureAlarmManager() {
        if (alarmManager == null) {
            initAlarmManager();
        }
    }

    public void start() {
        Logger.debug("StatisticAlarm", "startSchedule: mAction " + action);
        ensureAlarmManager();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(action);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                // The receiver reschedules only after the task ran. The not-due path has already
                // set the next alarm inside tryUpload, and a null task leaves no next alarm.
                if (action.equals(intent.getAction()) && tryUpload()) {
                    scheduleNext();
                }
            }
        };
        context.registerReceiver(receiver, intentFilter);
        scheduleNext();
    }

    private void scheduleNext() {
        try {
            long nextTime = getNextTime();
            Logger.debug("StatisticAlarm", "scheduleNext: triggerTime " + nextTime + "   now " + System.currentTimeMillis());
            // Any exception is printed and swallowed, which leaves the chain without a next alarm.
            alarmManager.set(AlarmManager.RTC, nextTime, createPendingIntent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean tryUpload() {
        Logger.info("StatisticAlarm", "=======================> tryUploadStatistic , Action:" + action);
        boolean uploaded;
        long now = System.currentTimeMillis();
        // Example: with an interval of 3,600,000, a stored next time of 1,000 and now at 2,000,
        // the time is due. The next time becomes 3,602,000 before the task runs, and the receiver
        // then sets the alarm there.
        if (isUploadTime(now)) {
            setNextTime(now + intervalMillis);
            Logger.info("StatisticAlarm", "=======================> start upload , Action:" + action);
            uploaded = runTask();
        } else {
            Logger.info("StatisticAlarm", "=======================> no need to upload , now: " + now
                    + " next: " + getNextTime() + " next - now: " + (getNextTime() - now));
            scheduleNext();
            uploaded = false;
        }
        return uploaded;
    }

    private PendingIntent createPendingIntent() {
        Intent intentAlarm = new Intent(action);
        // Pre-incrementing gives each call a request code not used before in this process.
        return PendingIntent.getBroadcast(context, ++ACTION_REQUEST_CODE, intentAlarm, 0);
    }

    protected abstract void setNextTime(long time);
    protected abstract long getNextTime();

    boolean isUploadTime(long now) {
        boolean upload = getNextTime() <= now;
        // When the time is due but GDPR is not done, the next time moves one interval past now.
        // tryUpload then logs and reschedules for that later time instead of retrying at once.
        if (upload && !GDPRUiHelper.isGdprDone(HandlerHub.getContext())) {
            // Don't upload until user agrees GDPR.
            upload = false;
            setNextTime(intervalMillis + now);
        }
        return upload;
    }

    /**
     * Runs the upload task now.
     *
     * @param rightNow Also moves the next scheduled upload one interval from now.
     */
    public void scheduleUpload(boolean rightNow) {
        ensureAlarmManager();
        // Without rightNow the stored next time stays as it is, so the cycle still fires at its
        // old time; the task runs in both cases.
        if (rightNow) {
            setNextTime(System.currentTimeMillis() + intervalMillis);
        }
        runTask();
    }

    protected boolean runTask() {
        // run returns void, so true means only that a task existed and was run.
        boolean run = false;
        if (task != null) {
            task.run();
            run = true;
        }
        return run;
    }
}
