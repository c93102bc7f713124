/*
 * Shows a date label row with the item's text. The divider below it is shown only when the item
 * asks for one.
 */
package com.lannera.workout.exercise.ui.adapter.viewholder.record;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.model.item.record.DayLabelItem;
import com.lannera.workout.exercise.ui.viewholder.BaseViewHolder;

public class RecordDateViewHolder extends BaseViewHolder<DayLabelItem> {

    private TextView dayText;

    private View divider;

    public RecordDateViewHolder(ViewGroup parent) {
        super(parent, R.layout.workout_record_item_date_layout);
    }

    @Override
    protected void initViews() {
        dayText = findView(R.id.training_day);
        divider = findView(R.id.iv_divider);
    }

    @Override
    public void bind(DayLabelItem data, int position) {
        dayText.setText(data.getText());
        // GONE removes the divider's space entirely, rather than leaving a blank gap.
        divider.setVisibility(data.isShowDivider() ? View.VISIBLE : View.GONE);
    }
}
