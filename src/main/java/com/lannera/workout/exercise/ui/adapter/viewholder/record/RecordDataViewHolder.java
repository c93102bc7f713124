/*
 * Shows one day's record row: a title and a line that combines duration and kcal through a string
 * resource. The row divider is hidden on the last item.
 */
package com.lannera.workout.exercise.ui.adapter.viewholder.record;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.model.item.record.DayRecordItem;
import com.lannera.workout.exercise.ui.viewholder.BaseViewHolder;

public class RecordDataViewHolder extends BaseViewHolder<DayRecordItem> {

    private TextView titleText;

    private TextView timeAndKcalText;

    private View divider;

    public RecordDataViewHolder(ViewGroup parent) {
        super(parent, R.layout.workout_record_item_data_layout);
    }

    @Override
    protected void initViews() {
        titleText = findView(R.id.tv_title);
        timeAndKcalText = findView(R.id.tv_time_and_kcal);
        divider = findView(R.id.divider);
    }

    @Override
    public void bind(DayRecordItem data, int position) {
        titleText.setText(data.getTitle());
        // The resource format receives the formatted duration string and the raw kcal value as its
        // two arguments.
        timeAndKcalText.setText(getContext().getResources().getString(R.string.workout_record_time_and_kcal,
                formatDuration(data.getDuration()), data.getKcal()));
        divider.setVisibility(data.isLast() ? View.GONE : View.VISIBLE);
    }

    /**
     * Splits the value into whole minutes and the remainder, with no zero padding: 125 gives 2'5''
     * and 60 gives 1'0''.
     */
    private String formatDuration(long duration) {
        long minute = duration / 60;
        long seconds = duration % 60;
        return String.valueOf(minute) + "'" + String.valueOf(seconds) + "''";
    }
}
