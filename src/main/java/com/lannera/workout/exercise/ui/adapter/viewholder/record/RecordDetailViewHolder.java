/*
 * Fills the detail panel under the chart from a ChartItem: duration, group count and energy, shown
 * as plain numbers.
 */
package com.lannera.workout.exercise.ui.adapter.viewholder.record;

import android.view.ViewGroup;
import android.widget.TextView;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.model.item.record.ChartItem;
import com.lannera.workout.exercise.ui.viewholder.BaseViewHolder;

public class RecordDetailViewHolder extends BaseViewHolder<ChartItem> {

    private TextView timeText;

    private TextView groupText;

    private TextView energyText;

    public RecordDetailViewHolder(ViewGroup parent) {
        super(parent, R.layout.workout_record_detail_layout);
    }

    @Override
    protected void initViews() {
        timeText = findView(R.id.tv_time);
        groupText = findView(R.id.tv_group);
        energyText = findView(R.id.tv_energy);
    }

    @Override
    public void bind(ChartItem data, int position) {
        // Adds 30 then divides by 60, rounding half up: 149 gives 2 and 150 gives 3.
        timeText.setText(String.valueOf((data.getDuration() + 30L) / 60L));
        groupText.setText(String.valueOf(data.getGroupCount()));
        energyText.setText(String.valueOf(data.getEnergy()));
    }
}
