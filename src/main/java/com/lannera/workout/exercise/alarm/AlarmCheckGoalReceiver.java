/*
 * Schedules three goal reminders with AlarmManager and, while registered, handles their broadcasts
 * by checking the stored goals and posting a notification when a goal is unmet. start registers
 * this receiver for the three custom actions and then schedules them. The first is a weekly
 * reminder to set a goal. The second is a daily 20:30 check of today's goal. The third is a
 * Sunday/Wednesday/Friday noon check of the weekly goal, a one-shot alarm that re-arms itself each
 * time it fires. Progress checks run in GoalSettingsStore's asynchronous callback. stop
 * unregisters the receiver and clears the context, so start must not be called again on the same
 * instance.
 */
package com.lannera.workout.exercise.alarm;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lannera.workout.exercise.FitApp;
import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.analytics.StatisticsReporter;
import com.lannera.workout.exercise.guide.GoalSettingsStore;
import com.lannera.workout.exercise.guide.WeeklyGoalProgress;
import com.lannera.workout.exercise.notification.NotificationHelper;
import com.lannera.workout.exercise.model.bean.AlarmBean;
import com.lannera.workout.exercise.tools.util.Logger;
import com.lannera.workout.exercise.tools.util.PreferenceHelper;

import java.util.Calendar;
import java.util.List;

public class AlarmCheckGoalReceiver extends BroadcastReceiver {
    /**
     * Used only to register and unregister this receiver; stop sets it to null.
     */
    private Context context;

    public AlarmCheckGoalReceiver(Context context) {
        this.context = context;
    }

    /**
     * Registration comes first so this receiver is listening for the scheduled broadcasts, whose
     * actions match the filter built in registerActions.
     */
    public void start() {
        registerActions();

        scheduleCheckGoalAlarm();
        scheduleTodayGoalAlarm();
        scheduleWeekGoalAlarm();
    }

    private void scheduleCheckGoalAlarm() {
        // Only a start that finds this flag unset schedules the alarm, and the flag is written
        // before scheduling, so every later start skips this block.
        boolean hasSet = PreferenceHelper.of("").getBooleanWithDefault("alarm_check_goal_has_open", false);
        if (!hasSet) {
            PreferenceHelper.of("").putBoolean("alarm_check_goal_has_open", true);
            Logger.info("AlarmCheckGoalHelper", "startCheckGoalAlarm");
            /**
             * 未设置目标提醒，从次日12点开始，以后每周一次
             */
            long todayTime = System.currentTimeMillis() + 24 * 60 * 60 * 1000;
            // Adding one day and then pinning the clock to 12:00:00.000 gives noon tomorrow: at
            // 09:15 on a Monday, the first alarm is Tuesday 12:00 and then every 7 days.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(todayTime);
            calendar.set(Calendar.HOUR_OF_DAY, 12);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // Request code 126888 together with action alarm_check_goal identifies this
            // PendingIntent; FLAG_UPDATE_CURRENT in setRepeatingAlarm reuses an existing one.
            AlarmScheduler.setRepeatingAlarm(FitApp.getInstance(), 126888, calendar,
                    AlarmManager.INTERVAL_DAY * 7, "alarm_check_goal");
        }
    }

    private void scheduleTodayGoalAlarm() {
        /**
         * 每天20:30提醒本日目标未完成
         */
        Calendar calendar = Calendar.getInstance();
        // If 20:30 has already passed today, the start time moves to 20:30 tomorrow.
        calendar.set(Calendar.HOUR_OF_DAY, 20);
        calendar.set(Calendar.MINUTE, 30);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Re-armed on every start; because the request code and action are the same, AlarmManager
        // replaces the earlier repeating alarm rather than adding a second one.
        AlarmScheduler.setRepeatingAlarm(FitApp.getInstance(), 126889,
                calendar, AlarmManager.INTERVAL_DAY, "alarm_check_today_goal_finish");
    }

    private void scheduleWeekGoalAlarm() {
        /**
         * 周日、周三、周五12点提醒本周目标未完成
         */
        AlarmBean alarmBean = new AlarmBean();
        alarmBean.id = 126890L;
        alarmBean.enabled = true;
        alarmBean.time = "12:0";
        // In AlarmTimeCalculator bit n means Calendar day n+1 (Sunday = 1), so 41 = 1 + 8 + 32
        // sets bits 0, 3 and 5: Sunday, Wednesday and Friday. The time "12:0" splits into hour 12,
        // minute 0.
        alarmBean.weekDays = 41;
        // scheduleAlarm sets a one-shot alarm for the next matching day, which is why
        // handleCheckWeekGoalFinish calls this method again each time it fires.
        AlarmController.getInstance().scheduleAlarm(alarmBean, "alarm_check_week_goal_finish");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        /**
         * 处理检查是否设置运动目标的广播，每周一次
         */
        if ("alarm_check_goal".equals(intent.getAction())) {
            handleCheckGoal();
        /**
         * 处理提醒当日运动目标是否完成，每日一次
         */
        } else if ("alarm_check_today_goal_finish".equals(intent.getAction())) {
            handleCheckTodayGoalFinish();
        /**
         * 处理提醒本周目标是否完成
         */
        } else if ("alarm_check_week_goal_finish".equals(intent.getAction())) {
            handleCheckWeekGoalFinish();
        }
    }

    private void registerActions() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("alarm_check_goal");
        filter.addAction("alarm_check_today_goal_finish");
        filter.addAction("alarm_check_week_goal_finish");
        // Dynamic registration, so these actions are delivered only while this instance is
        // registered with the context.
        context.registerReceiver(this, filter);
    }

    private void unregisterActions() {
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered; swallowing it lets stop run more than once.
            context.unregisterReceiver(this);
        } catch (Exception e) {
        }
    }

    public void stop() {
        unregisterActions();
        this.context = null;
    }

    private void handleCheckGoal() {
        // The reminder is posted only while no goal total is stored; the impression is reported
        // before the notification is shown.
        if (hasGoalSet()) {
            Logger.debug("AlarmCheckGoalHelper", "handleCheckGoal 有设置过目标");
            return;
        }
        Logger.debug("AlarmCheckGoalHelper", "handleCheckGoal 没有设置过目标");
        StatisticsReporter.getInstance().uploadBehavior("f000_push_show_setgoal", new String[0]);
        /**
         * 未设置任务强制提醒用户设置
         */
        NotificationHelper.showNotification(R.string.train_finish_remind_no_set_goal_notify_title,
                R.string.train_finish_remind_no_set_goal_notify_content,
                2);
    }

    private void handleCheckTodayGoalFinish() {
        if (hasGoalSet()) {
            Logger.debug("AlarmCheckGoalHelper", "handleCheckTodayGoalFinish 有设置过目标");
            // Goals load asynchronously, so the notification decision is made in this callback
            // after the method has already returned.
            new GoalSettingsStore(new GoalSettingsStore.GoalDataCallback() {
                @Override
                public void onGoalsLoaded(List planJson, int dailyGoal, int weeklyGoal) {
                    WeeklyGoalProgress progress = new WeeklyGoalProgress(planJson, weeklyGoal, dailyGoal);
                    // A met weekly goal suppresses the daily reminder even if items remain today.
                    // Otherwise remainingToday decides: with weeklyGoal 3, 3 completed days only
                    // logs; 2 completed days with 1 remaining today posts the reminder.
                    if (progress.countCompletedDays() >= weeklyGoal) {
                        Logger.debug("AlarmCheckGoalHelper", "handleCheckTodayGoalFinish 今天已经完成所有任务");
                    } else if (progress.remainingToday() > 0) {
                        Logger.debug("AlarmCheckGoalHelper", "handleCheckTodayGoalFinish 今天还有任务没完成");
                        StatisticsReporter.getInstance().uploadBehavior("f000_push_show_goalreminder", "", "", "", "", "today");
                        NotificationHelper.showNotification(R.string.train_finish_remind_no_complete_today_notify_title,
                                R.string.train_finish_remind_no_complete_today_notify_content,
                                3);
                    } else {
                        Logger.debug("AlarmCheckGoalHelper", "handleCheckTodayGoalFinish 今天已经完成所有任务");
                    }
                }
            }).loadGoalsAsync();
            return;
        }
        Logger.debug("AlarmCheckGoalHelper", "handleCheckTodayGoalFinish 没有设置过目标");
    }

    private void handleCheckWeekGoalFinish() {
        // 闹钟为单次触发，重新设置下一次
        scheduleWeekGoalAlarm();
        // Because scheduling comes first, the next reminder is armed even when no goal is set and
        // this method returns early.
        if (hasGoalSet()) {
            new GoalSettingsStore(new GoalSettingsStore.GoalDataCallback() {
                @Override
                public void onGoalsLoaded(List planJson, int dailyGoal, int weeklyGoal) {
                    // Fewer completed days than weeklyGoal means the week is unmet: 2 of 3 posts
                    // the reminder, while 3 of 3 only logs.
                    if (new WeeklyGoalProgress(planJson, weeklyGoal, dailyGoal).countCompletedDays() < weeklyGoal) {
                        Logger.debug("AlarmCheckGoalHelper", "handleCheckWeekGoalFinish 本周目标没完成");
                        StatisticsReporter.getInstance().uploadBehavior("f000_push_show_goalreminder", "", "", "", "", "week");
                        NotificationHelper.showNotification(R.string.train_finish_remind_no_complete_week_notify_title,
                                R.string.train_finish_remind_no_complete_today_notify_content,
                                4);
                        return;
                    }
                    Logger.debug("AlarmCheckGoalHelper", "handleCheckTodayGoalFinish 本周目标已经完成");
                }
            }).loadGoalsAsync();
            return;
        }
        Logger.debug("AlarmCheckGoalHelper", "handleCheckWeekGoalFinish 没有设置过目标");
    }

    private boolean hasGoalSet() {
        // A total of zero or less counts as no goal set.
        return GoalSettingsStore.getTotalGoal() > 0;
    }
}
