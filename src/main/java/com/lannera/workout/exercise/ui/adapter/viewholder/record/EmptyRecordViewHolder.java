/*
 * Inflates a fixed empty-record layout. It looks up no views, and bind ignores its FooterItem, so
 * the layout alone decides what is shown.
 */
package com.lannera.workout.exercise.ui.adapter.viewholder.record;

import android.view.ViewGroup;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.model.item.record.FooterItem;
import com.lannera.workout.exercise.ui.viewholder.BaseViewHolder;

public class EmptyRecordViewHolder extends BaseViewHolder<FooterItem> {

    public EmptyRecordViewHolder(ViewGroup parent) {
        super(parent, R.layout.workout_record_empty_layout);
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void bind(FooterItem data, int position) {

    }
}
