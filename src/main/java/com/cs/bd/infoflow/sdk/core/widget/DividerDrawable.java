/*
 * Draws a divider line across the canvas, optionally over a solid background fill. draw() fills
 * the background unless it is transparent, then draws a line from startX to the canvas width at
 * the top, the bottom or both edges, as chosen by position.
 */
package com.cs.bd.infoflow.sdk.core.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class DividerDrawable extends Drawable {
	
	private static final int PATTERN_TOP = 0;//顶部分割线，其他值为底部分割线
	private static final int PATTERN_EDGE = 2;//上下两边都有分割线
	private final Paint paint = new Paint();
	private int backgroundColor;
	private int position;
	
	private int startX;
	
	/**
	 * Defaults to a 1-pixel black top line with no background fill.
	 */
	public DividerDrawable() {
		this(1, Color.BLACK, Color.TRANSPARENT, PATTERN_TOP);
	}
	
	public DividerDrawable(float dividerStrokeWidth, int dividerColor, int backgroundColor, int position) {
		paint.setStrokeWidth(dividerStrokeWidth);
		paint.setColor(dividerColor);
		this.backgroundColor = backgroundColor;
		this.position = position;
	}

	@Override
	public void draw(Canvas canvas) {
		if (backgroundColor != Color.TRANSPARENT) {
			canvas.drawColor(backgroundColor);
		}
		if (position == PATTERN_EDGE) {
			canvas.drawLine(startX, 0, canvas.getWidth(), 0,paint);
			canvas.drawLine(startX, canvas.getHeight()-paint.getStrokeWidth(), canvas.getWidth(), canvas.getHeight()-paint.getStrokeWidth(),paint);
			return;
		}
		// The bottom line is raised by the stroke width: for example, height 48 and stroke 2 give
		// y = 46.
		float y = position == PATTERN_TOP ? 0 : canvas.getHeight() - paint.getStrokeWidth();
		canvas.drawLine(startX, y, canvas.getWidth(), y,paint);
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		// do nothing
	}

	@Override
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}
}
