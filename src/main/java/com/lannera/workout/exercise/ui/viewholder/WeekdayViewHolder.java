/*
 * Shows one weekday option as a WeekdayItemView whose checked state comes only from data. Toggling
 * on tap is turned off and animation time is zero, so the view changes only when bind sets it. A
 * tap reports the adapter position from the most recent bind to onItemSelected on the listener,
 * and the adapter is expected to update the data and rebind.
 */
package com.lannera.workout.exercise.ui.viewholder;

import android.view.View;
import android.view.ViewGroup;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.model.item.DayOption;
import com.lannera.workout.exercise.ui.adapter.ListItemAdapter;
import com.lannera.workout.exercise.ui.widget.WeekdayItemView;

public class WeekdayViewHolder extends BaseViewHolder<DayOption> implements WeekdayItemView.OnItemClickListener {

    private WeekdayItemView weekdayItem;

    private int selectedPosition = 0;

    private ListItemAdapter.OnItemActionListener listener;

    public WeekdayViewHolder(ViewGroup parent, ListItemAdapter.OnItemActionListener listener) {
        super(parent, R.layout.course_finished_alarm_weekday_item_layout);
        this.listener = listener;
    }

    @Override
    protected void initViews() {
        weekdayItem = findView(R.id.view_item_weekday);
        // With self-toggling turned off, a tap cannot change the checked state on its own before
        // the data says so.
        weekdayItem.setIsNeedToToggle(false);
        weekdayItem.setAnimationDuration(0);
        weekdayItem.setOnClickListener(this);
    }

    @Override
    public void bind(DayOption data, int position) {
        weekdayItem.setText(data.getText());
        weekdayItem.setChecked(data.isChecked());
        // The position is stored here because the click callback receives only the view, not a
        // position.
        this.selectedPosition = position;
    }

    @Override
    public void onItemClick(View view) {
        if (listener != null) {
            listener.onItemSelected(selectedPosition);
        }
    }
}
