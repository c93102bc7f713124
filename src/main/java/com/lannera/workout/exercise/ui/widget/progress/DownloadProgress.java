/*
 * Keeps a progress value clamped to 0..100 and draws it as a grey rounded track with a red rounded
 * bar over its left part. setProgress triggers the redraw.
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
 * Rounded horizontal bar filled from the left by the download progress, 0 to 100.
 */
public class DownloadProgress extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress;

    public DownloadProgress(Context context) {
        this(context, null);
    }

    public DownloadProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of half the height gives fully round ends.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(Color.LTGRAY);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // Example: a 300 px wide view at 40 gives a red bar ending at 120 px; at 0 the bar has no
        // width.
        rect.right = getWidth() * progress / 100f;
        paint.setColor(Color.RED);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
