/*
 * Turns the checked state of WeekdayItemView children into an int bitmask and back, where bit i
 * stands for child i. Children of other types are skipped, but they still use up their bit
 * position.
 */
package com.lannera.workout.exercise.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class WeekdayPickerView extends LinearLayout {

    public WeekdayPickerView(Context context) {
        super(context);
    }

    public WeekdayPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeekdayPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public int getWeekDays(){
        int childCount = getChildCount();
        int days = 0;
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child instanceof WeekdayItemView) {
                    WeekdayItemView item = (WeekdayItemView) child;
                    if (item.isChecked()) {
                        // For example, if the children at 0 and 2 are checked, days is 1 + 4 = 5.
                        days += 1 << i;
                    }
                }
            }
        }
        return days;
    }

    /**
     * For example, 5 checks children 0 and 2 and unchecks the rest; each child whose state changes
     * fires its own OnCheckListener, and bits beyond the child count are ignored.
     */
    public void setWeekDays(int weekday){
        int childCount = getChildCount();
        for(int i=0; i<childCount ; i++){
            View child = getChildAt(i);
            int j = 1 << i;
            if(child instanceof WeekdayItemView){
                if((weekday & j)!=0){
                    ((WeekdayItemView) child).setChecked(true);
                }else{
                    ((WeekdayItemView) child).setChecked(false);
                }
            }
        }

    }

    /**
     * Only children that were unchecked animate and notify, because setChecked ignores no-change
     * calls.
     */
    public void selectAll(){
        int childCount = getChildCount();
        for(int i=0; i<childCount ; i++){
            View child = getChildAt(i);
            if(child instanceof WeekdayItemView){
                ((WeekdayItemView) child).setChecked(true);
            }
        }
    }
}
