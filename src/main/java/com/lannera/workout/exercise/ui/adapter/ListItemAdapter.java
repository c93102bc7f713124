/*
 * Multi-type list adapter that builds weekday rows for view type 0 and alarm more-item rows for
 * view type 1. Both kinds of holder receive the same action listener.
 */
package com.lannera.workout.exercise.ui.adapter;

import android.view.ViewGroup;

import com.lannera.workout.exercise.ui.viewholder.AlarmMoreItemViewHolder;
import com.lannera.workout.exercise.ui.viewholder.BaseViewHolder;
import com.lannera.workout.exercise.ui.viewholder.WeekdayViewHolder;

public class ListItemAdapter extends MultiTypeAdapter {

    public static interface OnItemActionListener {

        void onItemSelected(int id);

        void onAction();
    }

    /**
     * The listener is handed to holders when they are created, so it must be set before rows
     * appear.
     */
    private OnItemActionListener listener;

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    BaseViewHolder newItemHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = null;
        switch (viewType) {
            case 0:
                baseViewHolder = new WeekdayViewHolder(parent, listener);
                break;
            case 1:
                baseViewHolder = new AlarmMoreItemViewHolder(parent, listener);
                break;
        }
        // Any other view type returns null.
        return baseViewHolder;
    }
}
