/*
 * Draws a clamped 0..100 value as a red arc over a grey ring, both sized from the shorter side of
 * the view, with the percentage text inside the ring.
 */
package com.lannera.workout.exercise.ui.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that fills clockwise from the top with the goal percentage, which is written in the middle.
 */
public class GoalProgressbar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public GoalProgressbar(Context context) {
        this(context, null);
    }

    public GoalProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        // The diameter leaves one stroke width spare so the stroke, centred on the oval edge,
        // stays inside the view. A 200 px square gets a 20 px stroke and an oval from 10 to 190.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        oval.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.RED);
        // The arc starts at -90 degrees, the top; a value of 25 sweeps 90 degrees clockwise.
        canvas.drawArc(oval, -90, 360 * progress / 100f, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setTextSize(size / 4);
        // The text is a quarter of the ring diameter, and its baseline is lowered by size/12 to
        // bring it near the vertical centre.
        canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f + size / 12, paint);
    }
}
