/*
 * Shows an empty spacer for the two ends of the bar chart. Its divider width is set once in the
 * constructor to the narrow side padding when viewType is 1 and to the wide one otherwise, so the
 * first and last bars can be scrolled to the center. bind does nothing.
 */
package com.lannera.workout.exercise.ui.adapter.viewholder.record;

import android.view.View;
import android.view.ViewGroup;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.ui.viewholder.BaseViewHolder;

public class EmptyBarChartViewHolder extends BaseViewHolder {

    private View divider;

    public EmptyBarChartViewHolder(ViewGroup parent, int viewType) {
        super(parent, R.layout.workout_record_bar_chart_item_empty_layout);
        divider = findView(R.id.divider);
        divider.getLayoutParams().width = (int) ((viewType == 1 ?
                BarChartItemViewHolder.narrowSidePadding : BarChartItemViewHolder.wideSidePadding));
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void bind(Object data, int position) {

    }
}
