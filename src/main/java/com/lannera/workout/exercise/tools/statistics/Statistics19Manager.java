/*
 * Schedules a statistics task that runs only while the network is up, and replays a run that was
 * skipped offline once connectivity returns. runTask checks the network and, when it is down, sets
 * a persisted need-upload flag instead of running. The connectivity receiver registered in
 * initAlarmManager reads that flag and calls runTask again, but only if the GDPR check passes. The
 * next run time and the flag are cached in fields, with -1 meaning not yet loaded, and mirrored to
 * the "statistics_sp" preferences, which tryUpload opens on first use.
 */
package com.lannera.workout.exercise.tools.statistics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.util.Log;

import com.calculator.scientific.math.gdprui.GDPRUiHelper;
import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.statistics.base.ContextTask;
import com.lannera.workout.exercise.tools.statistics.base.StatisticAlarm;
import com.lannera.workout.exercise.tools.util.NetworkUtils;

public class Statistics19Manager extends StatisticAlarm {
    private SharedPreferences preferences;
    private int uploadFlag = -1;
    private long nextTime = -1;

    public Statistics19Manager(Context context, String action, long delay, ContextTask task) {
        super(context, action, delay, task);
    }

    @Override
    protected void initAlarmManager() {
        super.initAlarmManager();
        ensureAlarmManager();
    }

    private void ensureAlarmManager() {
        //注册网络链接监听
        IntentFilter intent = new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(networkReceiver, intent);
    }

    @Override
    protected long getNextTime() {
        // A stored time of 0 (nothing saved) or any time already past is raised to now, so an
        // overdue run is scheduled at once rather than in the past.
        if (nextTime < 0) {
            tryUpload();
            nextTime = preferences.getLong("next_19_statistic_time", 0);
        }
        long now = System.currentTimeMillis();
        if (nextTime < now) {
            nextTime = now;
        }
        return nextTime;
    }

    @Override
    protected void setNextTime(long value) {
        this.nextTime = value;
        tryUpload();
        preferences.edit().putLong("next_19_statistic_time", this.nextTime).apply();
    }

    @Override
    protected boolean runTask() {
        Log.d("StatisticsManager19", "=======================> upload19Statistic");
        if (isNetworkAvailable(context)) {
            Log.d("StatisticsManager19", "=======================> net is ok");
            setNeedUpload(false);
            return super.runTask();
        } else {
            Log.d("StatisticsManager19", "=======================> net is off");
            // Reports true even though the task was skipped; the flag set here is what makes the
            // connectivity receiver retry.
            setNeedUpload(true);
            return true;
        }
    }

    private static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only when the flag is 1, so connectivity changes with nothing pending are
            // ignored. A retry while still offline just sets the flag again.
            if (scheduleNext()) { // 之前因断网未上传时，联网后补传
                if (intent != null && intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    if (GDPRUiHelper.isGdprDone(HandlerHub.getContext())) {
                        runTask();
                    }
                }
            }
        }
    };

    private boolean scheduleNext() {
        if (uploadFlag < 0) {
            tryUpload();
            uploadFlag = preferences.getInt("need_upload_19", 0);
        }
        return uploadFlag == 1;
    }

    private void setNeedUpload(boolean needUpload) {
        this.uploadFlag = (needUpload ? 1 : 0);
        tryUpload();
        preferences.edit().putInt("need_upload_19", uploadFlag).apply();
    }

    private void tryUpload() {
        if (preferences == null) {
            preferences = context.getSharedPreferences("statistics_sp", Context.MODE_MULTI_PROCESS);
        }
    }
}
