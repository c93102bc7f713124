/*
 * Counts a rest period down on the main thread. It posts tick every 100 ms and subtracts the real
 * uptime elapsed since the previous tick, so late posts do not slow the count. setTime loads the
 * length and stops any run, start restarts from the full length, and pause and resume stop and
 * continue from the remaining time. When the remaining time reaches zero the run stops and the
 * callback fires; onDraw shows the remaining time as a shrinking arc and as whole seconds rounded
 * up.
 */
package com.lannera.workout.exercise.ui.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Rest countdown: a ring that empties over the rest time with the seconds left in the middle.
 * It can be paused and resumed, and tells the callback once the time is up.
 */
public class RestRoundProgressbar extends View {

    private static final long TICK = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Bound to the main looper, so tick, invalidate and the callback run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long totalMillis;
    private long remainingMillis;
    private long lastTick;
    private boolean running;
    private TimeFinishCallback callback;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            // The measured elapsed time is subtracted, not TICK.
            remainingMillis -= now - lastTick;
            lastTick = now;
            if (remainingMillis <= 0) {
                // Clamped so the ring and the text show zero rather than a negative time.
                remainingMillis = 0;
                running = false;
                invalidate();
                if (callback != null) {
                    callback.onRestFinished();
                }
            } else {
                invalidate();
                handler.postDelayed(this, TICK);
            }
        }
    };

    public RestRoundProgressbar(Context context) {
        this(context, null);
    }

    public RestRoundProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** Rest length in seconds; stops any countdown in progress. */
    public void setTime(int seconds) {
        handler.removeCallbacks(tick);
        running = false;
        // The 1000L makes the product a long, so large second counts do not overflow int.
        totalMillis = remainingMillis = seconds * 1000L;
        invalidate();
    }

    /** Starts the countdown from the full time, unless it is already running. */
    public void start() {
        if (running) {
            return;
        }
        remainingMillis = totalMillis;
        resume();
    }

    public void pause() {
        if (running) {
            handler.removeCallbacks(tick);
            // Counts the part of a tick that has passed since the last one, so pausing between
            // ticks loses none of it.
            remainingMillis -= SystemClock.uptimeMillis() - lastTick;
            running = false;
        }
    }

    public void resume() {
        // Nothing is posted when no time remains, so resume after the end or before setTime does
        // nothing.
        if (!running && remainingMillis > 0) {
            running = true;
            // Resetting lastTick keeps the paused interval from being subtracted on the next tick.
            lastTick = SystemClock.uptimeMillis();
            handler.postDelayed(tick, TICK);
        }
    }

    public boolean isRunning() {
        return running;
    }

    public void setOnTimeFinishCallback(TimeFinishCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops further posts while keeping the remaining time, so a later resume continues from
        // there.
        pause();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 15;
        float r = (size - stroke) / 2;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.RED);
        // A zero total gives an empty ring instead of dividing by zero.
        float sweep = totalMillis == 0 ? 0 : 360f * remainingMillis / totalMillis;
        canvas.drawArc(oval, -90, sweep, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setTextSize(r / 2);
        // Rounds up: 1500 ms shows 2, 1 ms shows 1 and 0 shows 0.
        canvas.drawText(String.valueOf((remainingMillis + 999) / 1000), cx, cy + r / 6, paint);
    }

    public interface TimeFinishCallback {
        void onRestFinished();
    }
}
