/*
 * Splits the width into max equal segments separated by 2 dp gaps, filling the first progress
 * segments red and the rest grey. Both setters clamp their value and redraw.
 */
package com.lannera.workout.exercise.ui.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of max segments, one per action of the workout; the first progress segments are filled.
 */
public class TrainProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int max = 1;
    private int progress;

    public TrainProgressBar(Context context) {
        this(context, null);
    }

    public TrainProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        // At least 1, so the segment width never divides by zero.
        this.max = Math.max(1, max);
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = getResources().getDisplayMetrics().density * 2;
        // Example: 300 px at density 2 with max 5 gives 4 px gaps and segments of (300 - 16) / 5 =
        // 56.8 px, with the second segment starting at 60.8 px.
        float segment = (getWidth() - gap * (max - 1)) / max;
        for (int i = 0; i < max; i++) {
            paint.setColor(i < progress ? Color.RED : Color.LTGRAY);
            float left = i * (segment + gap);
            canvas.drawRect(left, 0, left + segment, getHeight(), paint);
        }
    }
}
