/*
 * A vertical LinearLayout holding one inflated square item with a single text label, used as a
 * wheel cell whose text alignment depends on the alignment type passed in. Every constructor
 * funnels into the four-argument one, which stores the alignment before initView reads it.
 */
package com.lannera.workout.exercise.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannera.workout.exercise.R;

public class TimeItemView extends LinearLayout {

    private int alignment;

    public TimeItemView(Context context, int alignment) {
        this(context, null, alignment);
    }

    public TimeItemView(Context context, AttributeSet attrs, int alignment) {
        this(context, attrs, 0, alignment);
    }

    public TimeItemView(Context context, AttributeSet attrs, int defStyleAttr, int alignment) {
        super(context, attrs, defStyleAttr);
        this.alignment = alignment;
        setOrientation(VERTICAL);
        initView();
    }

    private void initView() {
        View item = LayoutInflater.from(getContext()).inflate(R.layout.widget_time_item, this, false);
        // Width and height both come from widget_time_picker_item_size, so each cell is a square
        // of that dimension.
        LayoutParams lp = new LayoutParams(
                (int) getContext().getResources().getDimension(R.dimen.widget_time_picker_item_size),
                (int) getContext().getResources().getDimension(R.dimen.widget_time_picker_item_size));
        addView(item, lp);

        label = (TextView) findViewById(R.id.text);

        // TYPE_NORMAL right-aligns the label and any other value left-aligns it; both are
        // vertically centered.
        if (alignment == WheelTextAdapter.TYPE_NORMAL){
            label.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else{
            label.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
    }

    /**
     * Assigned by initView during construction, so setText can be used as soon as the view exists.
     */
    private TextView label;

    public void setText(CharSequence text){
        label.setText(text);
    }
}
