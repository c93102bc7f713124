/*
 * Fills the overall summary panel from a RecordSummaryItem: total time, training days, session
 * count and energy, each written as plain numbers. The triangle marker is shown or hidden by the
 * item's flag.
 */
package com.lannera.workout.exercise.ui.adapter.viewholder.record;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.model.item.record.RecordSummaryItem;
import com.lannera.workout.exercise.ui.viewholder.BaseViewHolder;

public class OverallDetailViewHolder extends BaseViewHolder<RecordSummaryItem> {

    private View triangle;

    private TextView totalTimeText;

    private TextView totalTrainingDayText;

    private TextView totalTimesText;

    private TextView totalEnergyText;

    public OverallDetailViewHolder(ViewGroup parent) {
        super(parent, R.layout.workout_record_overall_detail_layout);
    }

    @Override
    protected void initViews() {
        triangle = findView(R.id.iv_triangle);
        totalTimeText = findView(R.id.total_time);
        totalTrainingDayText = findView(R.id.total_training_day);
        totalTimesText = findView(R.id.total_times);
        totalEnergyText = findView(R.id.total_energy);
    }

    @Override
    public void bind(RecordSummaryItem data, int position) {
        // Adding 30 before the integer division by 60 rounds half up: 89 gives 1 and 90 gives 2.
        totalTimeText.setText(String.valueOf((data.getTotalTime() + 30L) / 60L));
        totalTrainingDayText.setText(String.valueOf(data.getTrainingDays()));
        totalTimesText.setText(String.valueOf(data.getTotalTimes()));
        totalEnergyText.setText(String.valueOf(data.getTotalEnergy()));
        // GONE rather than INVISIBLE, so a hidden triangle takes no space in the layout.
        triangle.setVisibility(data.isShowTriangle() ? View.VISIBLE : View.GONE);
    }
}
