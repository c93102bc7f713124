/*
 * Carries a week's or month's totals for the summary row. Each setter writes exactly one field,
 * and its name often differs from the getter's. Fields that are never set stay 0 or false.
 */
package com.lannera.workout.exercise.model.item.record;

import com.lannera.workout.exercise.model.item.BaseItem;

/**
 * The overall totals of a week or month (view type 6): seconds, training days, workouts and kcal.
 */
public class RecordSummaryItem extends BaseItem {

    /**
     * Seconds, as the class comment says.
     */
    private long totalTime;
    private int trainingDays;
    private int totalTimes;
    private int totalEnergy;
    private boolean showTriangle;

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalDuration(long totalDuration) {
        this.totalTime = totalDuration;
    }

    public int getTrainingDays() {
        return trainingDays;
    }

    /**
     * Fills trainingDays, which is read back through getTrainingDays.
     */
    public void setGroupCount(int groupCount) {
        this.trainingDays = groupCount;
    }

    public int getTotalTimes() {
        return totalTimes;
    }

    /**
     * Fills totalTimes, the workout count.
     */
    public void setRecordCount(int recordCount) {
        this.totalTimes = recordCount;
    }

    public int getTotalEnergy() {
        return totalEnergy;
    }

    public void setTotalCalories(int totalCalories) {
        this.totalEnergy = totalCalories;
    }

    public boolean isShowTriangle() {
        return showTriangle;
    }

    /**
     * Sets showTriangle, which is read back through isShowTriangle.
     */
    public void setHighlighted(boolean highlighted) {
        this.showTriangle = highlighted;
    }

    @Override
    public int getViewType() {
        return 6;
    }
}
