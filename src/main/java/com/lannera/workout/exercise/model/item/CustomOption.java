package com.lannera.workout.exercise.model.item;

import com.lannera.workout.exercise.FitApp;
import com.lannera.workout.exercise.R;

/**
 * The "more days" row of the reminder list (view type 1).
 */
public class CustomOption extends BaseItem {

    public String getText() {
        return FitApp.getInstance().getString(R.string.alarm_more_days);
    }

    @Override
    public int getViewType() {
        return 1;
    }
}
