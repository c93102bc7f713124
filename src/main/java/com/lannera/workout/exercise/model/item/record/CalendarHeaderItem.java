/*
 * Holds the state of the header's bar chart: the chart data and the index of the highlighted bar.
 * Both index setters write the same field, so the last call wins.
 */
package com.lannera.workout.exercise.model.item.record;

import com.lannera.workout.exercise.model.item.BaseItem;
import com.lannera.workout.exercise.ui.adapter.viewholder.record.BarChartViewHolder;

/**
 * The bar chart at the top of a record page (view type 2) and its selected bar.
 */
public class CalendarHeaderItem extends BaseItem {

    private BarChartViewHolder.ChartData chartData;
    /**
     * Stays 0, the first bar, until either setter runs.
     */
    private int selectedPosition;

    public BarChartViewHolder.ChartData getChartData() {
        return chartData;
    }

    public void setChartData(BarChartViewHolder.ChartData chartData) {
        this.chartData = chartData;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedPosition = selectedIndex;
    }

    @Override
    public int getViewType() {
        return 2;
    }
}
