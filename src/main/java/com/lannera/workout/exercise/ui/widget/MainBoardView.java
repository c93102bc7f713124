/*
 * A stats panel that shows the total exercise minutes, this week's minutes and this week's
 * calories from the TrainingRecord singleton. refreshStats expires the weekly totals first, then
 * rounds the millisecond durations to whole minutes.
 */
package com.lannera.workout.exercise.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.model.TrainingRecord;

public class MainBoardView extends LinearLayout {

    private TextView totalTimeView;
    private TextView weekTimeView;
    private TextView weekEnergyView;

    public MainBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child views are bound only after inflation, so the setters and refreshStats must run
        // after onFinishInflate.
        totalTimeView = (TextView) findViewById(R.id.total_time);
        weekTimeView = (TextView) findViewById(R.id.week_time);
        weekEnergyView = (TextView) findViewById(R.id.week_energy);
    }

    public void setTotalExerciseTime(long minute) {
        totalTimeView.setText(minute + "");
    }

    public void setWeekExerciseTime(long duration) {
        weekTimeView.setText(duration + "");
    }

    public void setWeekConsumeKcal(long calGot) {
        weekEnergyView.setText(calGot + "");
    }

    public void refreshStats() {
        TrainingRecord statics = TrainingRecord.getInstance();
        // Stale weekly figures are cleared before they are read, so the week values reflect only
        // the current week.
        statics.resetWeekIfExpired();
        // Adding 30 s before integer division rounds to the nearest minute. For example, 89,999 ms
        // gives 119,999 / 60,000 = 1 minute, while 90,000 ms gives 120,000 / 60,000 = 2 minutes.
        final long half_minute_mills = 30 * 1000L;
        setTotalExerciseTime((statics.getTotalDuration() + half_minute_mills) / (1000L * 60));
        setWeekConsumeKcal(statics.getWeekCalories());
        setWeekExerciseTime((statics.getWeekDuration() + half_minute_mills) / (1000L * 60));
    }
}
