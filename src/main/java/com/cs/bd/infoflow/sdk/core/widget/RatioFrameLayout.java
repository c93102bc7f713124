/*
 * A FrameLayout whose height is its width times a ratio read from the layoutRatio attribute,
 * default 1.
 */
package com.cs.bd.infoflow.sdk.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cs.bd.infoflow.sdk.core.InfoflowResources;

public class RatioFrameLayout extends FrameLayout {
	
	private float ratio;
	
	public RatioFrameLayout(Context context) {
		this(context, null);
	}
	
	public RatioFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public RatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray ta = context.obtainStyledAttributes(attrs, InfoflowResources.StyleableRes.RatioFrameLayout);
		ratio = ta.getFloat(InfoflowResources.StyleableRes.RatioFrameLayout_layoutRatio, 1f);
		ta.recycle();
	}
	
	public float getRatio() {
		return ratio;
	}
	
	public void setRatio(float ratio) {
		this.ratio = ratio;
		// forceLayout flags only this view for a fresh measure on the next layout pass; it does
		// not schedule one itself.
		forceLayout();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width comes from the parent's spec; height is width times ratio, truncated. For example,
		// width 300 and ratio 0.5625 give 168 (from 168.75). Both sizes are passed as EXACTLY, so
		// children are measured inside that box.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		int w = getMeasuredWidth();
		int h = (int) (w * ratio);
		super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
	}
}
