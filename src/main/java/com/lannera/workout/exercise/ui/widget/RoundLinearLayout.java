/*
 * Clips a LinearLayout and its children to a rounded rectangle with a single radius for all
 * corners. The radius is read once as an integer from styled attribute index 0 (default 8) and
 * multiplied by the screen density, so it acts as dp. The white mask bitmap is rebuilt only when
 * the size changes. draw composites it over an offscreen copy of the content with DST_IN, the same
 * way as the per-corner frame layout.
 */
package com.lannera.workout.exercise.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lannera.workout.exercise.R;

public class RoundLinearLayout extends LinearLayout {

    private Paint paint;
    private Bitmap maskBitmap;
    private Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    private final Paint layerPaint = new Paint();

    private int cornerRadius;

    public RoundLinearLayout(Context context) {
        this(context, null);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundLinearLayout);
        // Read as a plain integer and not a dimension, then scaled by density in updateMask.
        cornerRadius = a.getInt(0, 8);
        a.recycle();
    }

    private void initPaint() {
        setWillNotDraw(false);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setColor(Color.WHITE);
    }

    /**
     * If bitmap creation fails, for example at zero size, maskBitmap stays null and draw falls
     * back to unclipped drawing.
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
            final float density = getResources().getDisplayMetrics().density;
            // Converts the dp value to pixels: at density 2.0 the default 8 becomes 16px.
            final float radius = density * cornerRadius;
            final Canvas canvas = new Canvas(maskBitmap);
            canvas.drawRoundRect(new RectF(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight()), radius, radius, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMask();
    }

    @Override
    public void draw(Canvas canvas) {
        if (maskBitmap != null) {
            int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), layerPaint, Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);
            paint.setXfermode(xfermode);
            canvas.drawBitmap(maskBitmap, 0, 0, paint);
            // Clearing the xfermode lets the next updateMask fill the new mask with normal
            // blending.
            paint.setXfermode(null);
            canvas.restoreToCount(saveCount);
        } else {
            super.draw(canvas);
        }
    }
}
