/*
 * Fills a fixed width-by-height rectangle, starting at the canvas origin, with one solid color
 * taken from a FixedWheelView.ShadowStyle. The paint is built once in the constructor, so later
 * changes to the style's backgroundColor are not picked up.
 */
package com.lannera.workout.exercise.ui.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public class ColorBlockDrawable extends Drawable  {

	protected FixedWheelView.ShadowStyle colorSpec;
	private Paint paint;
	protected int width;
	protected int height;

    public ColorBlockDrawable(int width, int height,
                              FixedWheelView.ShadowStyle colorSpec) {
		this.width = width;
		this.height = height;
		this.colorSpec = colorSpec;
		initPaint();
	}

	private void initPaint() {
		paint = new Paint();
		// A backgroundColor of -1 selects Color.WHITE; any other value is used directly as an ARGB
		// color.
		paint.setColor(colorSpec.backgroundColor == -1 ? Color.WHITE : colorSpec.backgroundColor);
	}

	@Override
	public void draw(Canvas canvas) {
		// Uses the width and height given at construction rather than getBounds(), so setBounds
		// does not resize the block.
		canvas.drawRect(0, 0, width, height, paint);
	}


	@Override
	public void setAlpha(int alpha) {
		
	}


	@Override
	public void setColorFilter(ColorFilter cf) {
		
	}


	@Override
	public int getOpacity() {
		return 0;
	}


	
}
