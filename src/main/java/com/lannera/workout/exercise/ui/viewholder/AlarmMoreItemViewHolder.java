/*
 * Shows a single text row taken from a CustomOption. The whole row is clickable, and a click calls
 * onAction on the listener given at construction, without passing a position.
 */
package com.lannera.workout.exercise.ui.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.model.item.CustomOption;
import com.lannera.workout.exercise.ui.adapter.ListItemAdapter;

public class AlarmMoreItemViewHolder extends BaseViewHolder<CustomOption> implements View.OnClickListener {

    private TextView weekdayText;

    private ListItemAdapter.OnItemActionListener listener;

    public AlarmMoreItemViewHolder(ViewGroup parent, ListItemAdapter.OnItemActionListener listener) {
        super(parent, R.layout.course_finished_alarm_more_item_layout);
        this.listener = listener;
    }

    @Override
    protected void initViews() {
        weekdayText = findView(R.id.week_day_text);
        // The listener is attached to the root view, so a tap anywhere in the row counts.
        itemView.setOnClickListener(this);
    }

    @Override
    public void bind(CustomOption data, int position) {
        weekdayText.setText(data.getText());
    }

    @Override
    public void onClick(View v) {
        // The listener may be null, in which case clicks do nothing.
        if (v == itemView && listener != null) {
            listener.onAction();
        }
    }
}
