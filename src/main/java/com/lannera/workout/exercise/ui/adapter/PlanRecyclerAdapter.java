/*
 * Shows a horizontal row of bar chart items with an empty spacer cell at each end, so the adapter
 * has two more positions than items. A bar at adapter position p binds item p - 1. One bar at a
 * time is expanded: bindItem expands the bar whose position equals selectedPosition and collapses
 * every other bar, and onChildClicked moves the expansion to the tapped bar.
 */
package com.lannera.workout.exercise.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lannera.workout.exercise.tools.util.ListUtils;
import com.lannera.workout.exercise.ui.viewholder.BaseViewHolder;
import com.lannera.workout.exercise.ui.adapter.viewholder.record.BarChartItemViewHolder;
import com.lannera.workout.exercise.ui.adapter.viewholder.record.EmptyBarChartViewHolder;

public class PlanRecyclerAdapter extends BaseRecyclerAdapter {
    /**
     * The bar last expanded, which is collapsed when onChildClicked expands another.
     */
    private BarChartItemViewHolder currentHolder;
    /**
     * Counted in adapter positions, including the leading spacer; -1 selects no bar.
     */
    private int selectedPosition = -1;
    /**
     * Passed to each holder only when it is created, so setLevel affects later holders only.
     */
    private int level = 0;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 2:
                // Position 0 is a leading spacer, so items are offset by one
                if (!ListUtils.isEmpty(items) && items.size() > position - 1 && position >= 1) {
                    holder.bind(items.get(position - 1), position - 1);
                    // Every bound bar is set to expanded or collapsed here, so a recycled holder
                    // never keeps the state it had at its old position.
                    if (position == selectedPosition) {
                        expandHolder((BarChartItemViewHolder) holder);
                        currentHolder = (BarChartItemViewHolder) holder;
                    }
                    else
                        collapseHolder((BarChartItemViewHolder) holder);
                }
                break;
            default:
                break;
        }
    }

    @Override
    BaseViewHolder newItemHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        switch (viewType) {
            case 2:
                BarChartItemViewHolder viewHolder = new BarChartItemViewHolder(parent);
                viewHolder.setMode(level);
                holder = viewHolder;
                break;
            // Type 1 is the spacer cell; its holder also receives the level.
            case 1:
                holder = new EmptyBarChartViewHolder(parent, level);
                break;
        }
        return holder;
    }

    // First and last positions are empty spacers (type 1), the rest are bars (type 2)
    @Override
    public int getItemViewType(int position) {
        // With no items there are 2 positions, and both are spacers.
        if (position == 0 || position == getItemCount() - 1)
            return 1;
        return 2;
    }

    public boolean isCardPosition(int position) {
        return getItemViewType(position) != 1;
    }

    @Override
    public int getItemCount() {
        return items.size() + 2;
    }

    public void onChildClicked(RecyclerView recyclerView, View v) {
        if (v != null) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
            if (holder instanceof BarChartItemViewHolder) {
                // The previous bar is collapsed first, and the new position is then recorded for
                // later binds.
                collapseHolder(currentHolder);
                expandHolder(((BarChartItemViewHolder)holder));
                selectedPosition = holder.getAdapterPosition();
                currentHolder = (BarChartItemViewHolder) holder;
            }
        }
    }

    private void collapseHolder(BarChartItemViewHolder holder) {
        if (holder != null)
            holder.deselect();
    }

    private void expandHolder(BarChartItemViewHolder holder) {
        if (holder != null)
            holder.select();
    }
}
