/*
 * Draws a grey ring with a red arc for progress out of max, and a pause or play icon in the
 * middle. The view registers itself as its own click listener. Each tap flips playing, redraws,
 * and passes the new state to ProgressClickListener, while setIsPlay changes the state without
 * calling the listener.
 */
package com.lannera.workout.exercise.ui.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lannera.workout.exercise.guide.CountDownTaskPresenter;

/**
 * Round play/pause button ringed by the progress of the current action. A tap flips between
 * playing and paused and reports the new state.
 */
public class TrainRoundProgressbar extends View implements View.OnClickListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Path path = new Path();
    private int max = 1;
    private int progress;
    /**
     * Starts as playing, so the first draw shows pause bars and the first tap reports false.
     */
    private boolean playing = true;
    private ProgressClickListener listener;
    private CountDownTaskPresenter countDownTaskPresenter;

    public TrainRoundProgressbar(Context context) {
        this(context, null);
    }

    public TrainRoundProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Another setOnClickListener call on this view would replace this listener and stop the
        // tap toggle.
        setOnClickListener(this);
    }

    public void setMax(int max) {
        // At least 1, so the sweep never divides by zero.
        this.max = Math.max(1, max);
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    public void setIsPlay(boolean play) {
        this.playing = play;
        invalidate();
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setOnProgressBarClickListener(ProgressClickListener listener) {
        this.listener = listener;
    }

    public void setCountDownTaskViewHelper(CountDownTaskPresenter countDownTaskPresenter) {
        this.countDownTaskPresenter = countDownTaskPresenter;
    }

    @Override
    public void onClick(View v) {
        // The state flips before the listener runs, so the listener receives the new state.
        setIsPlay(!playing);
        if (listener != null) {
            listener.onPlayToggle(playing);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = (size - stroke) / 2;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.RED);
        // Example: max 30 and progress 10 sweep 120 degrees clockwise from the top.
        canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
        paint.setStyle(Paint.Style.FILL);
        // The icon spans half the radius each way from the centre and is drawn in the red left on
        // the paint by the arc.
        float icon = r / 2;
        if (playing) {
            // pause bars
            canvas.drawRect(cx - icon * 0.7f, cy - icon, cx - icon * 0.2f, cy + icon, paint);
            canvas.drawRect(cx + icon * 0.2f, cy - icon, cx + icon * 0.7f, cy + icon, paint);
        } else {
            path.reset();
            // The triangle points right, with its flat side 0.6 icon sizes left of centre and its
            // tip one icon size right of centre.
            path.moveTo(cx - icon * 0.6f, cy - icon);
            path.lineTo(cx + icon, cy);
            path.lineTo(cx - icon * 0.6f, cy + icon);
            path.close();
            canvas.drawPath(path, paint);
        }
    }

    public interface ProgressClickListener {
        void onPlayToggle(boolean isPlay);
    }
}
