/*
 * Computes progress figures from a week of per-day records, where each element is a Pair whose
 * second value is that day's training count. Completed days are days whose count reaches the daily
 * goal. The remaining days are the weekly goal minus those completed days, and today's figures are
 * read from the record that matches the current weekday. The static check reads the same
 * days-per-week preference that GoalSettingsStore writes.
 */
package com.lannera.workout.exercise.guide;

import android.support.v4.util.Pair;

import com.lannera.workout.exercise.tools.util.PreferenceHelper;

import java.util.Calendar;
import java.util.List;

public class WeeklyGoalProgress {

  private List dailyRecords;
  private int weeklyGoal;
  private int dailyGoal;

  public WeeklyGoalProgress(List dailyRecords, int weeklyGoal, int dailyGoal) {
    this.dailyRecords = dailyRecords;
    this.weeklyGoal = weeklyGoal;
    this.dailyGoal = dailyGoal;
  }

  public int countCompletedDays() {
    int completedDaysCount = 0;
    for (int i = 0; i < dailyRecords.size(); i++) {
      // Elements must be Pair<Integer, Integer>, or the cast fails here.
      Pair<Integer, Integer> segment = (Pair<Integer, Integer>) dailyRecords.get(i);
      int trainCount = segment.second;
      if (trainCount >= dailyGoal) {
        completedDaysCount ++;
      }
    }

    return completedDaysCount;
  }

  public int remainingDays() {
    // weeklyGoal is compared with a count of days, so it works here as a number of days. For
    // example, a goal of 3 with 4 completed days gives -1, which is clamped to 0.
    int remainingDays = weeklyGoal - countCompletedDays();
    if (remainingDays <= 0) {
      remainingDays = 0;
    }

    return remainingDays;
  }

  public int todayProgress() {
    // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so index 0 is Sunday and Tuesday maps to
    // 2. The list needs seven Sunday-first entries.
    int index = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
    Pair<Integer, Integer> todaySegment = (Pair<Integer, Integer>) dailyRecords.get(index);
    return todaySegment.second;
  }

  public int todayPercent() {
    // Adding 0f forces float division, so 1 of 3 gives 33 instead of 0. With dailyGoal 0, a
    // positive count gives Infinity, which casts to Integer.MAX_VALUE and is clamped to 100, while
    // a count of 0 gives NaN and then 0.
    int percent = (int) ((todayProgress() + 0f) / dailyGoal * 100);
    if (percent >= 100) {
      percent = 100;
    }

    return percent;
  }

  public int remainingToday() {
    int remaining = dailyGoal - todayProgress();
    if (remaining < 0) {
      remaining = 0;
    }

    return remaining;
  }

  public static boolean hasWeeklyGoal() {
    return PreferenceHelper
      .getMultiProcessPrefs("sp_default_multi_process")
      .getInt("goal_days_of_week", 0) != 0;
  }


}
