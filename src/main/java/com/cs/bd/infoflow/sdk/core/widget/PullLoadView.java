/*
 * Footer view for pull-to-load that shows an icon and a tip text and switches them among the
 * LoadState values. onFinishInflate looks up both child views by id, builds a looping spin and
 * enters IDLE. setState then sets the text and starts or clears the spin. The views are null until
 * inflation finishes, so setState must not run before then.
 */
package com.cs.bd.infoflow.sdk.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.bd.infoflow.sdk.core.InfoflowResources;

public class PullLoadView extends FrameLayout implements LoadStateOwner {
	
	private ImageView iconView;
	private TextView tipView;
	private RotateAnimation spinAnimation;
	
	private LoadState state;
	
	public PullLoadView(Context context) {
		this(context, null);
	}
	
	public PullLoadView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public PullLoadView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		iconView = (ImageView) findViewById(InfoflowResources.IdRes.imageView_infoFlow_pull_load);
		tipView = (TextView) findViewById(InfoflowResources.IdRes.textView_infoFlow_pull_load);
		
		// One full counter-clockwise turn (0 to -360 degrees) around the icon's centre, lasting
		// one second at linear speed; a repeat count of -1 makes it loop until cleared.
		spinAnimation = new RotateAnimation(0f, -360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		LinearInterpolator lir = new LinearInterpolator();
		spinAnimation.setInterpolator(lir);
		spinAnimation.setDuration(1000);
		spinAnimation.setRepeatCount(-1);
		spinAnimation.setFillAfter(true);
		
		setState(LoadState.IDLE);
	}
	
	public LoadState getState() {
		return state;
	}
	
	public void setState(LoadState state) {
		this.state = state;
		// A null state throws a NullPointerException at the switch, after the field has already
		// been set.
		switch (state) {
			case IDLE:
				iconView.clearAnimation();
				// INVISIBLE rather than GONE keeps the text's space, so the layout does not shift
				// between states.
				tipView.setVisibility(View.INVISIBLE);
				break;
			case TIP:
				iconView.clearAnimation();
				tipView.setVisibility(View.VISIBLE);
				tipView.setText(InfoflowResources.StringRes.cl_infoflow_release_to_load_more);
				break;
			case ANIM:
				iconView.startAnimation(spinAnimation);
				tipView.setVisibility(View.VISIBLE);
				tipView.setText(InfoflowResources.StringRes.cl_infoflow_loading);
				break;
			default:
				break;
		}
	}
}
