/*
 * Stores a weekly training goal, given as times per day, days per week and a time-of-day index, in
 * multi-process preferences. It also stores a pending "next" goal with the time it was set.
 * setNextGoal records the pending goal, and applyPendingGoal copies it into the current goal once
 * a later week has started, then clears it. loadGoalsAsync performs that promotion first, then
 * reads the goal and this week's per-day counts and hands them to the callback.
 */
package com.lannera.workout.exercise.guide;

import com.lannera.workout.exercise.database.TrainingRecordDao;
import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.util.DateUtils;
import com.lannera.workout.exercise.tools.util.Logger;
import com.lannera.workout.exercise.tools.util.PreferenceHelper;

import java.util.Date;
import java.util.List;

/**
 * 保存用户设置的训练目标
 *
 */
public class GoalSettingsStore {

    private GoalDataCallback callback;

    public GoalSettingsStore(GoalDataCallback callback) {
        this.callback = callback;
    }

    public void loadGoalsAsync() {
        // Promotion, preference reads and the database query all run inside the runnable passed to
        // runOnUi. Only the callback delivery is passed on to runInBackground.
        HandlerHub.runOnUi(new Runnable() {
            @Override
            public void run() {
                if (hasNextGoal()) {
                    // 如果当前设置了有效的下次目标
                    applyPendingGoal();
                }
                // These values are read after promotion, so the callback sees a pending goal that
                // has just taken effect.
                final int timeOfDay = getTimeOfDay();
                final int daysOfWeek = getDaysOfWeek();
                // 各天训练次数列表
                final List records =
                        TrainingRecordDao.getInstance().queryCurrentWeekCounts();
                HandlerHub.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            // 返回目标信息
                            callback.onGoalsLoaded(records, timeOfDay, daysOfWeek);
                        }
                    }
                });
            }
        });
    }

    public interface GoalDataCallback {
        void onGoalsLoaded(List completedDaysCounts, int timesOfDay, int daysOfWeek);
    }

    /**
     * Holding the class lock and checking hasNextGoal again lets only one concurrent caller
     * promote a given pending goal.
     */
    private synchronized static void applyPendingGoal() {
        if (hasNextGoal()) {
            Logger.i("goal", "next goal 生效");

            long setTime = getNextSetTime();
            long setTimeWeekStart = DateUtils.startOfWeekSunday(new Date(setTime)).getTime();

            long nowWeekStart = DateUtils.startOfCurrentWeek().getTime();
            // Example: a goal set on a Wednesday falls in the week starting the Sunday before.
            // While the current week start equals that Sunday, nothing happens. From the following
            // week on, the current week start is later and the goal is applied.
            if (nowWeekStart > setTimeWeekStart) {
                // The argument order matches setGoal's parameters: days per week, then times per
                // day, then index.
                setGoal(getNextDaysOfWeek(), getNextTimeOfDay(), getNextTimeOfDayIndex());
                clearNextGoal();
            }
        }
    }

    public static boolean hasGoal() {
        // Example: 2 times a day on 3 days gives 6, so the result is true. A zero in either field
        // gives false.
        return getTotalGoal() != 0;
    }

    public static int getTimeOfDay() {
        return PreferenceHelper
                .getMultiProcessPrefs("sp_default_multi_process")
                .getInt("goal_time_of_day", 0);
    }

    public static int getDaysOfWeek() {
        return PreferenceHelper
                .getMultiProcessPrefs("sp_default_multi_process")
                .getInt("goal_days_of_week", 0);
    }

    public static int getTimeOfDayIndex() {
        return PreferenceHelper
                .getMultiProcessPrefs("sp_default_multi_process")
                .getInt("goal_time_of_day_index", 0);
    }

    /**
     * 每周训练目标总数（每天目标乘以每周天数）
     */
    public static int getTotalGoal() {
        return getTimeOfDay() * getDaysOfWeek();
    }

    public static void clearGoal() {
        PreferenceHelper
                .getMultiProcessPrefs("sp_default_multi_process")
                .edit()
                .putInt("goal_days_of_week", 0)
                .putInt("goal_time_of_day_index", 0)
                .putInt("goal_time_of_day", 0)
                .apply();
    }

    public static void setGoal(int daysOfWeek, int timeOfDay, int timeOfDayIndex) {
        PreferenceHelper
                .getMultiProcessPrefs("sp_default_multi_process")
                .edit()
                .putInt("goal_days_of_week", daysOfWeek)
                .putInt("goal_time_of_day_index", timeOfDayIndex)
                .putInt("goal_time_of_day", timeOfDay)
                .apply();
    }

    public static boolean hasNextGoal() {
        // Only the next times-per-day value decides this, so a pending goal saved with timeOfDay 0
        // counts as absent and is never promoted.
        return getNextTimeOfDay() != 0;
    }

    public static int getNextTimeOfDay() {
        return PreferenceHelper
                .getMultiProcessPrefs("sp_default_multi_process")
                .getInt("goal_time_of_day_next", 0);
    }

    public static int getNextDaysOfWeek() {
        return PreferenceHelper
                .getMultiProcessPrefs("sp_default_multi_process")
                .getInt("goal_days_of_week_next", 0);
    }

    public static long getNextSetTime() {
        return PreferenceHelper
                .getMultiProcessPrefs("sp_default_multi_process")
                .getLong("goal_next_set_time", 0);
    }

    public static int getNextTimeOfDayIndex() {
        return PreferenceHelper
                .getMultiProcessPrefs("sp_default_multi_process")
                .getInt("goal_time_of_day_index_next", 0);
    }

    public static void clearNextGoal() {
        // The set time is zeroed too, leaving no trace of the pending goal.
        PreferenceHelper
                .getMultiProcessPrefs("sp_default_multi_process")
                .edit()
                .putInt("goal_days_of_week_next", 0)
                .putInt("goal_time_of_day_index_next", 0)
                .putInt("goal_time_of_day_next", 0)
                .putLong("goal_next_set_time", 0)
                .apply();
    }

    public static void setNextGoal(int daysOfWeek, int timeOfDay, int timeOfDayIndex) {
        // The current time is stored so applyPendingGoal can tell in which week this goal was
        // chosen.
        PreferenceHelper
                .getMultiProcessPrefs("sp_default_multi_process")
                .edit()
                .putInt("goal_days_of_week_next", daysOfWeek)
                .putInt("goal_time_of_day_index_next", timeOfDayIndex)
                .putInt("goal_time_of_day_next", timeOfDay)
                .putLong("goal_next_set_time", System.currentTimeMillis())
                .apply();
    }

}
