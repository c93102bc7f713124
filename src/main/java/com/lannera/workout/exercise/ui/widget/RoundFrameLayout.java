/*
 * Clips a FrameLayout and its children to a rounded rectangle with a separate radius per corner.
 * The radii come from styled attributes or from the setters, and updateMask paints them into a
 * white mask bitmap on each size change and each setter call. draw renders the normal content into
 * an offscreen layer and then applies the mask with DST_IN, which keeps content only where the
 * mask is opaque. When no mask exists, the content is drawn unclipped.
 */
package com.lannera.workout.exercise.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lannera.workout.exercise.R;

public class RoundFrameLayout extends FrameLayout {

    private Paint paint;
    private Bitmap maskBitmap;
    /**
     * DST_IN keeps the layer's pixels scaled by the mask's alpha, so areas outside the rounded
     * shape become transparent.
     */
    private Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    private final Paint layerPaint = new Paint();

    private int radiusTopLeft;
    private int radiusTopRight;
    private int radiusBottomLeft;
    private int radiusBottomRight;

    public RoundFrameLayout(Context context) {
        this(context, null);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundFragmentLayout, defStyleAttr, 0);
        // Radii are resolved in layers. Index 0 sets all corners (default 3px), indices 2 and 1
        // override the left and right sides, and indices 3 to 6 override single corners. For
        // example, index 0 at 10 and index 3 at 20 gives a top-left radius of 20 and 10 elsewhere.
        radiusBottomRight = radiusBottomLeft = radiusTopRight = radiusTopLeft = a.getDimensionPixelSize(0, 3);
        radiusTopLeft = radiusBottomLeft = a.getDimensionPixelSize(2, radiusTopLeft);
        radiusTopRight = radiusBottomRight = a.getDimensionPixelSize(1, radiusTopRight);
        radiusTopLeft = a.getDimensionPixelSize(3, radiusTopLeft);
        radiusTopRight = a.getDimensionPixelSize(4, radiusTopRight);
        radiusBottomLeft = a.getDimensionPixelSize(5, radiusBottomLeft);
        radiusBottomRight = a.getDimensionPixelSize(6, radiusBottomRight);
        a.recycle();
    }

    private void initPaint() {
        // Needed so the layout's draw pass runs and the mask is applied.
        setWillNotDraw(false);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
    }

    /**
     * Rebuilds the mask at the current view size. Bitmap.createBitmap throws for a zero width or
     * height, as before the first layout, and that is caught so maskBitmap stays null and draw
     * skips clipping.
     */
    private void updateMask() {
        if (null != maskBitmap && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
        try {
            maskBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        } catch (Throwable e) {
        }
        if (null != maskBitmap) {
            Canvas canvas = new Canvas(maskBitmap);
            Path path = new Path();
            RectF rect = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
            // Path.addRoundRect takes x and y radius pairs clockwise from the top-left: top-left,
            // top-right, bottom-right, bottom-left.
            float[] radius = new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};
            radius[0] = radius[1] = radiusTopLeft;
            radius[2] = radius[3] = radiusTopRight;
            radius[4] = radius[5] = radiusBottomRight;
            radius[6] = radius[7] = radiusBottomLeft;
            path.addRoundRect(rect, radius, Path.Direction.CW);
            canvas.drawPath(path, paint);
        }
    }


    /**
     * Each setter rebuilds the mask at once. Called before layout, it leaves no mask until
     * onSizeChanged runs.
     */
    public void setRadius(int radius) {
        radiusBottomRight = radiusBottomLeft = radiusTopRight = radiusTopLeft = radius;
        updateMask();
        invalidate();
    }

    public void setRadiusLeft(int radius) {
        radiusTopLeft = radiusBottomLeft = radius;
        updateMask();
        invalidate();
    }

    public void setRadiusRight(int radius) {
        radiusTopRight = radiusBottomRight = radius;
        updateMask();
        invalidate();
    }

    public void setRadiusTopLeft(int radius) {
        radiusTopLeft = radius;
        updateMask();
        invalidate();
    }

    public void setRadiusTopRight(int radius) {
        radiusTopRight = radius;
        updateMask();
        invalidate();
    }

    public void setRadiusBottomLeft(int radius) {
        radiusBottomLeft = radius;
        updateMask();
        invalidate();
    }

    public void setRadiusBottomRight(int radius) {
        radiusBottomRight = radius;
        updateMask();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMask();
    }

    @Override
    public void draw(Canvas canvas) {
        if (maskBitmap != null) {
            // The offscreen layer keeps DST_IN confined to this view's pixels instead of what lies
            // beneath it.
            int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), layerPaint, Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);
            paint.setXfermode(xfermode);
            canvas.drawBitmap(maskBitmap, 0, 0, paint);
            // The xfermode is cleared because updateMask paints with the same paint; if DST_IN
            // stayed set, drawing onto the empty mask bitmap would leave it blank.
            paint.setXfermode(null);
            canvas.restoreToCount(saveCount);
        } else {
            super.draw(canvas);
        }
    }

}
