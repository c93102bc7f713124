/*
 * Keeps the next run time for a statistics alarm in the "statistics_sp" preferences so it survives
 * restarts. getNextTime and setNextTime override the base alarm's hooks and share an in-memory
 * copy, and the preferences are opened lazily before either of them reads or writes.
 */
package com.lannera.workout.exercise.tools.statistics;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannera.workout.exercise.tools.statistics.base.ContextTask;
import com.lannera.workout.exercise.tools.statistics.base.StatisticAlarm;

public class PendingStatisticsTimer extends StatisticAlarm {
    private SharedPreferences preferences;
    private long pendingTime = -1;

    public PendingStatisticsTimer(Context context, String action, long delay, ContextTask task) {
        super(context, action, delay, task);
    }

    @Override
    protected long getNextTime() {
        // -1 marks the value as not yet loaded. If nothing is stored, the first read yields now
        // plus intervalMillis and does not save it.
        if (pendingTime < 0) {
            ensureAlarmManager();
            pendingTime = preferences.getLong("statistics_pending_time", System.currentTimeMillis() + intervalMillis);
        }
        return pendingTime;
    }

    @Override
    protected void setNextTime(long value) {
        this.pendingTime = value;
        ensureAlarmManager();
        preferences.edit().putLong("statistics_pending_time", value).apply();
    }

    private void ensureAlarmManager() {
        if (preferences == null) {
            preferences = context.getSharedPreferences("statistics_sp", Context.MODE_MULTI_PROCESS);
        }
    }
}
