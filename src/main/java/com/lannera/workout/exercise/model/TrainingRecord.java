/*
 * Accumulates training statistics in a singleton: weekly duration and calories tied to a
 * week-start time, plus lifetime duration, calories, sessions and distinct training days. The
 * constructor loads all eight values from "sp_fit_record" once. addTrainingRecord updates the
 * fields in memory and then writes all of them. The getters return the in-memory values without
 * checking the week, so resetWeekIfExpired or a new record is needed to roll the weekly figures
 * over.
 */
package com.lannera.workout.exercise.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.util.DateUtils;

import java.util.Date;

public class TrainingRecord {
    private long lastTrainTime;
    /**
     * Start of the current weekly window, in epoch milliseconds. The weekly fields count only
     * while DateUtils.isThisWeek holds for this time.
     */
    private long firstTimer;
    private long weekDuration;
    private long totalDuration;
    /**
     * Counts calendar days with at least one record, using lastTrainTime to detect a new day.
     */
    private long totalTrainDay;
    private long weekCalories;
    private long totalTrainTimes;
    private long totalCalories;
    private static TrainingRecord instance = null;

    private TrainingRecord() {
        SharedPreferences preferences = getPreferences();
        firstTimer = preferences.getLong("first_timer", 0);
        weekDuration = preferences.getLong("week_duration", 0);
        weekCalories = preferences.getLong("week_calories", 0);
        totalDuration = preferences.getLong("total_duration", 0);
        lastTrainTime = preferences.getLong("last_train_time", 0);
        totalTrainDay = preferences.getLong("total_train_day", 0);
        totalTrainTimes = preferences.getLong("total_train_times", 0);
        totalCalories = preferences.getLong("total_calories", 0);
    }

    public static TrainingRecord getInstance() {
        if (instance == null) {
            instance = new TrainingRecord();
        }
        return instance;
    }

    public boolean resetWeekIfExpired() {
        // When the window is outside this week, it restarts now with the weekly totals zeroed and
        // saved. totalCalories is written back unchanged. The return value tells the caller
        // whether a reset happened.
        if (!DateUtils.isThisWeek(new Date(firstTimer))) {
            firstTimer = System.currentTimeMillis();
            weekDuration = 0;
            weekCalories = 0;
            getPreferences().edit().putLong("first_timer", firstTimer)
                    .putLong("week_duration", weekDuration)
                    .putLong("week_calories", weekCalories)
                    .putLong("total_calories", totalCalories).apply();
            return true;
        } else {
            return false;
        }
    }

    public void addTrainingRecord(long duration, int calories) {
        // Uses the same week test as resetWeekIfExpired. When the week has expired, this record
        // opens a new window: a stored weekDuration of 600 followed by a record of 300 in a new
        // week leaves 300, not 900.
        if (DateUtils.isThisWeek(new Date(firstTimer))) {
            weekDuration += duration;
            weekCalories += calories;
        } else {
            firstTimer = System.currentTimeMillis();
            weekDuration = duration;
            weekCalories = calories;
        }
        totalDuration += duration;
        // lastTrainTime changes only on a day's first record, so each day is counted once. Two
        // sessions on the same day add 2 to totalTrainTimes but 1 to totalTrainDay.
        if (!DateUtils.isToday(lastTrainTime)) {
            lastTrainTime = System.currentTimeMillis();
            totalTrainDay++;
        }
        totalTrainTimes++;

        totalCalories += calories;
        // All eight fields are written in one apply so the stored values stay consistent with each
        // other.
        getPreferences().edit().putLong("first_timer", firstTimer)
                .putLong("total_duration", totalDuration)
                .putLong("week_duration", weekDuration)
                .putLong("week_calories", weekCalories)
                .putLong("last_train_time", lastTrainTime)
                .putLong("total_train_day", totalTrainDay)
                .putLong("total_train_times", totalTrainTimes)
                .putLong("total_calories", totalCalories)
                .apply();
    }

    public long getTotalDuration() {
        return totalDuration;
    }


    /**
     * The week is not checked here, so this value can belong to a past week until the window is
     * rolled over.
     */
    public long getWeekCalories() {
        return weekCalories;
    }

    public long getWeekDuration() {
        return weekDuration;
    }

    public long getTotalTrainDay() {
        return totalTrainDay;
    }

    public long getTotalTrainTimes() {
        return totalTrainTimes;
    }

    public long getTotalCalories() {
        return totalCalories;
    }


    private SharedPreferences getPreferences() {
        Context context = HandlerHub.getContext();
        return context.getSharedPreferences("sp_fit_record", Context.MODE_PRIVATE);
    }
}
