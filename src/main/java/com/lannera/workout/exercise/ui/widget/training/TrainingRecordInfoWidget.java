/*
 * Shows four training totals from the TrainingRecord singleton in text views found after
 * inflation. refreshStats reads and shows all four at once. Each setter can also be called on its
 * own once onFinishInflate has run.
 */
package com.lannera.workout.exercise.ui.widget.training;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.model.TrainingRecord;

public class TrainingRecordInfoWidget extends LinearLayout {
  private TextView totalTimeView;
  private TextView totalDayView;
  private TextView totalTimesView;
  private TextView totalKcalView;

  public TrainingRecordInfoWidget(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    totalTimeView = (TextView) findViewById(R.id.total_time);
    totalDayView = (TextView) findViewById(R.id.total_training_day);
    totalTimesView = (TextView) findViewById(R.id.total_times);
    totalKcalView = (TextView) findViewById(R.id.total_energy);
  }

  public void setTotalTime(long totalMins) {
    // Writes the plain decimal number, as do the other three setters.
    totalTimeView.setText(String.valueOf(totalMins));
  }

  public void setTotalDay(long totalDay) {
    totalDayView.setText(String.valueOf(totalDay));
  }

  public void setTotalTimes(long totalTimes) {
    totalTimesView.setText(String.valueOf(totalTimes));
  }

  public void setTotalKcal(long totalKcal) {
    totalKcalView.setText(String.valueOf(totalKcal));
  }

  public void refreshStats(){
    TrainingRecord tr = TrainingRecord.getInstance();
    // Runs before the reads, so any weekly reset it performs is reflected in all four values
    // shown.
    tr.resetWeekIfExpired();
    setTotalTime(tr.getTotalDuration());
    setTotalDay(tr.getTotalTrainDay());
    setTotalTimes(tr.getTotalTrainTimes());
    setTotalKcal(tr.getTotalCalories());
  }

}
