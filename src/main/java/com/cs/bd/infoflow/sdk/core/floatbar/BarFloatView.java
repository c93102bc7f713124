/*
 * Draws an animated hint for the floating bar: a finger drawable slides again and again across an
 * overlay window placed at the bar's edge and height. The constructor snapshots the config, sizes
 * the view to twice the bar width plus the finger size, and builds the window parameters that
 * callers read through getFloatLayoutParams. The animator starts on attach and is cancelled on
 * detach. Each frame moves the drawable's bounds and redraws.
 */
package com.cs.bd.infoflow.sdk.core.floatbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;

import com.cs.bd.commerce.util.DrawUtils;
import com.cs.bd.commerce.util.Machine;
import com.cs.bd.infoflow.sdk.core.InfoflowResources;
import com.cs.bd.infoflow.sdk.core.util.KeyguardUtil;

/**
 * Floating bar hint with a finger drawable sliding across it.
 */
public class BarFloatView extends View implements ValueAnimator.AnimatorUpdateListener {

    private Drawable barDrawable = getResources().getDrawable(InfoflowResources.DrawableRes.cl_infoflow_bar_finger).mutate();

    private BarConfig floatConfig;

    private WindowManager.LayoutParams layoutParams;

    private BarConfig.BarSnapshot layoutConfig;

    private int viewWidth;
    private int viewHeight;
    private int barSize = DrawUtils.dip2px(25);
    private boolean alignRight;

    private ValueAnimator animator;

    public BarFloatView(Context context, BarConfig config) {
        super(context);
        floatConfig = config;
        layoutConfig = floatConfig.snapshot();
        // The bar counts as right-aligned when the snapshot's getX(1) is positive. This choice
        // sets both the window position and the direction of the animation.
        alignRight = layoutConfig.getX(1) > 0;
        viewWidth = 2 * layoutConfig.getBarWidth() + barSize;
        viewHeight = layoutConfig.getHeight();

        layoutParams = createLayoutParams();
        // Right alignment puts the window against the far edge. For example, a min side of 1080
        // and a view width of 105 give x = 975.
        layoutParams.x = alignRight ? BarConfig.BarSnapshot.getMinSide() - viewWidth : 0;
        layoutParams.y = layoutConfig.getY();
        layoutParams.width = viewWidth;
        layoutParams.height = viewHeight;

        // Runs from the view width to 0 when right-aligned and from 0 to the width otherwise, so
        // the finger always travels away from the edge where the bar sits.
        animator = ValueAnimator.ofInt(alignRight ? viewWidth : 0, alignRight ? 0 : viewWidth);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(this);
        animator.setInterpolator(new AccelerateInterpolator());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        animator.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        barDrawable.draw(canvas);
    }

    public WindowManager.LayoutParams getFloatLayoutParams() {
        return layoutParams;
    }

    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = KeyguardUtil.getOverlayWindowType(getContext());
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        if (Machine.IS_HONEYCOMB) {
            params.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        }
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        params.gravity = Gravity.START | Gravity.TOP;
        return params;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        // The finger's top edge is fixed at half the view height, and its left edge follows the
        // animated value. For example, a value of 40 with a 75 px finger gives horizontal bounds
        // 40 to 115.
        int top = viewHeight / 2;
        barDrawable.setBounds(value, top, barSize + value, top + barSize);
        invalidate();
    }
}
