/*
 * A full-size overlay holding a spinning image, shown while a deletion request is running. It
 * plays the rotation only while attached to a window and consumes every touch that reaches it,
 * which blocks the controls behind it while visible.
 */
package com.calculator.scientific.math.gdprui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class LoadingView extends FrameLayout {

    private ImageView spinner;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates loading_layout straight into this FrameLayout, so the layout's views become its
        // children.
        inflate(getContext(), R.layout.loading_layout, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping the animation on detach keeps it from running for a view that is no longer on
        // screen.
        spinner.clearAnimation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The image is looked up on the first attach and then reused on later attaches.
        if (spinner == null) {
            spinner = (ImageView) findViewById(R.id.iv_loading);
        }
        // A fresh rotation starts on every attach, so the spinner also runs again after the view
        // is re-attached.
        RotateAnimation anim = (RotateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.loading_anim);
        spinner.startAnimation(anim);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true claims every touch, so taps do not reach the views behind the overlay.
        return true;
    }
}
