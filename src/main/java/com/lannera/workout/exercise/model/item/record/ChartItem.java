/*
 * Carries the three totals shown under the chart for one bar, as plain fields that callers set and
 * the holder reads.
 */
package com.lannera.workout.exercise.model.item.record;

import com.lannera.workout.exercise.model.item.BaseItem;

/**
 * The totals under the chart for the selected bar (view type 3): seconds trained, workout count
 * and kcal.
 */
public class ChartItem extends BaseItem {

    /**
     * Seconds, as the class comment says.
     */
    private long duration;
    private int groupCount;
    private int energy;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getGroupCount() {
        return groupCount;
    }

    /**
     * setCount and setDayCount both write groupCount, so getGroupCount returns whichever value was
     * set last.
     */
    public void setCount(int count) {
        this.groupCount = count;
    }

    public void setDayCount(int dayCount) {
        this.groupCount = dayCount;
    }

    public int getEnergy() {
        return energy;
    }

    /**
     * setCalories and setTotal both write energy, and the last call wins.
     */
    public void setCalories(int calories) {
        this.energy = calories;
    }

    public void setTotal(int total) {
        this.energy = total;
    }

    @Override
    public int getViewType() {
        return 3;
    }
}
