/*
 * Creates the view holder for each list row type: types 2 to 7 each map to one record holder, and
 * any other type returns null. The type-2 bar chart holder gets the mode stored by setLevel.
 */
package com.lannera.workout.exercise.ui.adapter;

import android.view.ViewGroup;

import com.lannera.workout.exercise.ui.viewholder.BaseViewHolder;
import com.lannera.workout.exercise.ui.adapter.viewholder.record.BarChartViewHolder;
import com.lannera.workout.exercise.ui.adapter.viewholder.record.EmptyRecordViewHolder;
import com.lannera.workout.exercise.ui.adapter.viewholder.record.OverallDetailViewHolder;
import com.lannera.workout.exercise.ui.adapter.viewholder.record.RecordDataViewHolder;
import com.lannera.workout.exercise.ui.adapter.viewholder.record.RecordDateViewHolder;
import com.lannera.workout.exercise.ui.adapter.viewholder.record.RecordDetailViewHolder;

public class PlanCardAdapter extends MultiTypeAdapter {
    /**
     * Read only when a type-2 holder is created, so calling setLevel later does not change bar
     * chart holders that already exist.
     */
    private int level = 0;

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    BaseViewHolder newItemHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        switch (viewType) {
            case 2:
                BarChartViewHolder viewHolder = new BarChartViewHolder(parent);
                viewHolder.setMode(level);
                holder = viewHolder;
                break;
            case 3:
                holder = new RecordDetailViewHolder(parent);
                break;
            case 4:
                holder = new RecordDataViewHolder(parent);
                break;
            case 5:
                holder = new RecordDateViewHolder(parent);
                break;
            case 6:
                holder = new OverallDetailViewHolder(parent);
                break;
            case 7:
                holder = new EmptyRecordViewHolder(parent);
                break;
            // Types outside 2 to 7 fall through here and null is returned.
            default:
                break;
        }
        return holder;
    }

}
