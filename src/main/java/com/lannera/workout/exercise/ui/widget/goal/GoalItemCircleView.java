/*
 * Draws one day's marker centered in the view: while in progress, a filled red 13dp disc with the
 * percentage; otherwise an 8dp ring, red when complete and gray when not. setComplete and
 * setProgress switch between these states, each clearing the other's flag before asking for a
 * redraw.
 */
package com.lannera.workout.exercise.ui.widget.goal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lannera.workout.exercise.tools.util.DrawUtils2;
import com.lannera.workout.exercise.tools.util.TypefaceCache;

public class GoalItemCircleView extends View {
    private Paint ringPaint;
    private Paint textPaint;

    /**
     * complete only matters while inProgress is false.
     */
    private boolean complete;
    private boolean inProgress;
    private int progress;

    public GoalItemCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(0xFF888BA3);
        // The 6dp stroke width only shows in the ring branch, where the style is STROKE.
        ringPaint.setStrokeWidth(DrawUtils2.dpToPx(getContext(), 6.0F));

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(0xffffffff);
        textPaint.setTypeface(TypefaceCache.getTypeface("fonts/Roboto-Regular.ttf"));
        textPaint.setTextSize(DrawUtils2.spToPx(getContext(), 10.0F));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Drawing happens at the origin after moving it to the center; integer division floors odd
        // sizes.
        canvas.translate(getWidth()/2, getHeight()/2);
        if (inProgress){
            // The paint is shared by both branches, so style and color are set on every draw
            // rather than kept from the constructor.
            ringPaint.setStyle(Paint.Style.FILL);
            ringPaint.setColor(0xFFFF5050);
            canvas.drawCircle(0, 0, DrawUtils2.dpToPx(getContext(), 13.0F), ringPaint);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // Centers the text vertically on the origin: with top -12 and bottom 3, the baseline
            // is 12/2 - 3/2 = 4.5, truncated to 4.
            int baseline = (int) ((- fontMetrics.top) / 2f - fontMetrics.bottom / 2f);
            canvas.drawText(progress + "%", 0, baseline, textPaint);
        } else {
            if (complete) {
                ringPaint.setColor(0xFFFF5050);
            } else {
                ringPaint.setColor(0xFF888BA3);
            }
            ringPaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(0, 0, DrawUtils2.dpToPx(getContext(), 8.0F), ringPaint);
        }
        canvas.restore();
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
        inProgress = false;
        invalidate();
    }

    /**
     * The value is drawn as given with a percent sign; nothing clamps its range.
     */
    public void setProgress(int progress) {
        this.inProgress = true;
        this.complete = false;
        this.progress = progress;
        invalidate();
    }
}
