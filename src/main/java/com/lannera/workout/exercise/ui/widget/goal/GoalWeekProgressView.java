/*
 * Shows one week of workout progress, with one child GoalItemView per day in display order.
 * updateWeekProgress matches each list entry by index to a child. Today's item shows its
 * background and a percentage of the goal, and every other day shows only complete or not
 * complete. Children that are missing or of another type are skipped.
 */
package com.lannera.workout.exercise.ui.widget.goal;

import android.content.Context;
import android.support.v4.util.Pair;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.List;

public class GoalWeekProgressView extends LinearLayout {
  public GoalWeekProgressView(Context context) {
    this(context, null);
  }

  public GoalWeekProgressView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public GoalWeekProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
  }

  private void setItemComplete(int index, boolean complete) {
    View child = getChildAt(index);
    if (child != null && child instanceof GoalItemView) {
      ((GoalItemView) child).setComplete(complete);
    }
  }

  private void setItemProgress(int index, int percent) {
    View child = getChildAt(index);
    if (child != null && child instanceof GoalItemView) {
      ((GoalItemView) child).setProgress(percent);
    }
  }

  private void setItemBackgroundVisible(int index, int visibility) {
    View child = getChildAt(index);
    if (child != null && child instanceof GoalItemView) {
      ((GoalItemView) child).setBackgroundVisible(visibility);
    }
  }

  /**
   * Each entry is a Pair whose second value is that day's workout count. Index 0 is Sunday,
   * because DAY_OF_WEEK runs from 1 for Sunday. Visibility 0 and 8 are View.VISIBLE and View.GONE.
   * Progress is truncated, so 2 of 3 gives 66. A goal of 0 makes any positive count on today
   * complete through the float division, while a count of 0 gives a progress of 0.
   */
  public void updateWeekProgress(List list, int goal) {
    int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
    for (int i = 0; i < list.size(); i++) {
      int workouts = (Integer) ((Pair) list.get(i)).second;

      if (i == today) {
        setItemBackgroundVisible(i, 0);
        int progress = (int) ((((float) workouts + 0)) / goal * 100);
        if (progress < 100) setItemProgress(i, progress);
        else setItemComplete(i, true);
      } else {
        setItemBackgroundVisible(i, 8);
        if (workouts >= goal) {
          setItemComplete(i, true);
        } else setItemComplete(i, false);
      }
    }
  }
}
