/*
 * Lets the row measure normally, then compares the natural widths of its visible children with the
 * width it was given; while they are too wide, every TextView child loses one pixel of text size
 * and the row is measured again.
 */
package com.lannera.workout.exercise.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Horizontal row of text children that shrinks their text, one pixel at a time, until the
 * visible children fit the width given to the row.
 */
public class AutoFitChildViewSizeLinearLayout extends LinearLayout {

    public AutoFitChildViewSizeLinearLayout(Context context) {
        this(context, null);
    }

    public AutoFitChildViewSizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With an unspecified width there is no limit to fit, so the first measurement stands.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            return;
        }
        int available = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // Stops either when the children fit or when no TextView can shrink further, so the loop
        // always ends.
        while (childrenWidth() > available && shrinkText()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        // childrenWidth left the children measured with unspecified sizes; this pass measures them
        // again against the row's own specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int childrenWidth() {
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                // Margins count toward the width, so children of 100 and 80 px with 8 px margins
                // on each side need 212 px.
                width += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
        }
        return width;
    }

    /** Returns false once the text cannot get smaller. */
    private boolean shrinkText() {
        boolean shrunk = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                TextView text = (TextView) child;
                // Text is never taken below 1 px, and every TextView child shrinks, hidden ones
                // included.
                if (text.getTextSize() > 1) {
                    text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getTextSize() - 1);
                    shrunk = true;
                }
            }
        }
        return shrunk;
    }
}
