/*
 * Overlay whose single white 40 sp line is centred horizontally and pinned to the bottom; setText
 * changes the text and setTextMarginBottom lifts it.
 */
package com.lannera.workout.exercise.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Full-size overlay with one large line of countdown text near its bottom edge.
 */
public class CountDownPanel extends FrameLayout {

    private TextView textView;

    public CountDownPanel(Context context) {
        this(context, null);
    }

    public CountDownPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /**
     * The margin is in pixels, as FrameLayout margins are; setting the params back makes the new
     * margin take effect on the next layout.
     */
    public void setTextMarginBottom(int marginBottom) {
        LayoutParams lp = (LayoutParams) textView.getLayoutParams();
        lp.bottomMargin = marginBottom;
        textView.setLayoutParams(lp);
    }
}
