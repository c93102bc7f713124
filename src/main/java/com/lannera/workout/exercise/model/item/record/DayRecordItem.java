package com.lannera.workout.exercise.model.item.record;

import com.lannera.workout.exercise.model.item.BaseItem;

/**
 * One workout row of a record page (view type 4): its title, seconds and kcal. The last row of a
 * day (the day's first workout, as rows run backwards) hides its divider.
 */
public class DayRecordItem extends BaseItem {

    private String title;
    private long duration;
    private int kcal;
    private boolean last;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getKcal() {
        return kcal;
    }

    public void setKcal(int kcal) {
        this.kcal = kcal;
    }

    public void setCalories(int calories) {
        this.kcal = calories;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public void setFirstInDay(boolean firstInDay) {
        this.last = firstInDay;
    }

    @Override
    public int getViewType() {
        return 4;
    }
}
