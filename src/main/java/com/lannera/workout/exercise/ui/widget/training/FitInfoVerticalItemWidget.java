/*
 * A vertical item with a fixed tip label above a title. The tip is read from the FitInfoItem
 * attributes at construction and applied once the layout is inflated in onFinishInflate. The title
 * is then set at runtime through setTitle.
 */
package com.lannera.workout.exercise.ui.widget.training;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannera.workout.exercise.R;

public class FitInfoVerticalItemWidget extends LinearLayout {
    private TextView titleView;

    private String tip;
    private String title;

    public FitInfoVerticalItemWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FitInfoItem);
        // Uses index 2 of the shared FitInfoItem styleable, the same set FitInfoItemWidget reads
        // indexes 0 and 1 from.
        tip = typedArray.getString(2);
        typedArray.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(getContext()).inflate(R.layout.widget_base_fit_vertical_item, this, true);

        TextView tipView = (TextView) findViewById(R.id.tip);
        if (!TextUtils.isEmpty(tip)) {
            tipView.setText(tip);
        }

        titleView = (TextView) findViewById(R.id.title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    /**
     * An empty title is ignored. titleView exists only after onFinishInflate, so it must not be
     * called earlier.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }
}
