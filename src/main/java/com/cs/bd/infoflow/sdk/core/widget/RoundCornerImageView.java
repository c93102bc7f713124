/*
 * Clips an ImageView's drawing to a rounded rectangle covering the whole view when a positive
 * radius is set. setRoundness stores the radius and invalidates, so onDraw rebuilds the clip path
 * on the next draw.
 */
package com.cs.bd.infoflow.sdk.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn inside a rounded rectangle; the corner radius is set in pixels.
 */
public class RoundCornerImageView extends ImageView {

    /**
     * Path and rectangle are reused on every draw instead of being allocated each time.
     */
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private int roundness;

    public RoundCornerImageView(Context context) {
        this(context, null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRoundness(int roundness) {
        this.roundness = roundness;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of 0 or below draws the image unclipped.
        if (roundness > 0) {
            // The clip spans the full view size, padding included.
            bounds.set(0, 0, getWidth(), getHeight());
            clipPath.reset();
            // The same radius is used on both axes. For example, 16 gives circular 16-pixel
            // corners.
            clipPath.addRoundRect(bounds, roundness, roundness, Path.Direction.CW);
            // Saving before clipping and restoring after lets drawing that follows onDraw escape
            // the clip.
            canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
