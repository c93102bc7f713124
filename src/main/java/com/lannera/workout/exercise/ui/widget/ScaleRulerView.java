/*
 * Lets the user pick an integer between min and max by dragging a drawn scale sideways under a
 * fixed centre marker. initValues sets the range and the starting value. onTouchEvent turns
 * horizontal finger travel into whole units and clamps the result, and onDraw draws only the ticks
 * that fit on either side of the centre. The listener hears a value only when it actually changes.
 */
package com.lannera.workout.exercise.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal ruler with one tick per unit between min and max; the value under the centre line is
 * the selected one. Dragging moves the scale one unit per tick spacing, and each change is
 * reported with this view's id.
 */
public class ScaleRulerView extends View {

    private int value;
    private int max = 100;
    private int min;
    private final float tickSpacing;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX;
    private int downValue;
    private OnValueChangeListener listener;

    public ScaleRulerView(Context context) {
        this(context, null);
    }

    public ScaleRulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Ten density-independent pixels between ticks, e.g. 20 px at density 2.
        tickSpacing = 10 * density;
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(density);
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * The parameters run value, max, min; the value is clamped into the new range.
     */
    public void initValues(int value, int max, int min) {
        this.max = max;
        this.min = min;
        this.value = clamp(value);
        invalidate();
    }

    public void setValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    private int clamp(int v) {
        // With the default range 0..100, 120 becomes 100 and -5 becomes 0.
        return Math.max(min, Math.min(max, v));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downValue = value;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Dragging right lowers the value, counted from the press. Example: with 20 px
                // spacing, a 45 px drag to the right gives round(2.25) = 2, so 50 becomes 48.
                int newValue = clamp(downValue - Math.round((event.getX() - downX) / tickSpacing));
                if (newValue != value) {
                    value = newValue;
                    invalidate();
                    if (listener != null) {
                        // The view id lets one listener tell several rulers apart.
                        listener.onValueChanged(value, getId());
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float height = getHeight();
        // This is the number of ticks from the centre to the edge, plus one. A 400 px wide view
        // with 20 px spacing draws 11 ticks on each side, trimmed to min..max.
        int visible = (int) (centerX / tickSpacing) + 1;
        for (int v = Math.max(min, value - visible); v <= Math.min(max, value + visible); v++) {
            float x = centerX + (v - value) * tickSpacing;
            // Multiples of 10 get a half-height tick and a label, multiples of 5 a third of the
            // height, and other values a fifth.
            float tick = v % 10 == 0 ? height / 2 : (v % 5 == 0 ? height / 3 : height / 5);
            paint.setColor(Color.GRAY);
            canvas.drawLine(x, 0, x, tick, paint);
            if (v % 10 == 0) {
                canvas.drawText(String.valueOf(v), x, height - paint.getTextSize() / 2, paint);
            }
        }
        // The red centre marker is drawn last so it sits over the ticks.
        paint.setColor(Color.RED);
        canvas.drawLine(centerX, 0, centerX, height * 2 / 3, paint);
    }

    public interface OnValueChangeListener {
        void onValueChanged(int value, int viewId);
    }
}
