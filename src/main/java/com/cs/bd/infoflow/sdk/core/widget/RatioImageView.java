/*
 * An ImageView whose height is its width times the imgRatio attribute, default 1; the ratio has no
 * setter here.
 */
package com.cs.bd.infoflow.sdk.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cs.bd.infoflow.sdk.core.InfoflowResources;

public class RatioImageView extends ImageView {
	
	private float ratio;
	
	public RatioImageView(Context context) {
		this(context, null);
	}
	
	public RatioImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray ta = context.obtainStyledAttributes(attrs, InfoflowResources.StyleableRes.RatioImageView);
		ratio = ta.getFloat(InfoflowResources.StyleableRes.RatioImageView_imgRatio, 1f);
		ta.recycle();
	}
	
	public float getRatio() {
		return ratio;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The first measured height is provisional and is replaced. For example, width 200 and
		// ratio 1.5 give an exact height of 300.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		int w = getMeasuredWidth();
		int h = (int) (w * ratio);
		super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
	}
}
