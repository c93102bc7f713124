/*
 * A ViewPager whose touch interception is decided only by a flag the caller sets.
 */
package com.lannera.workout.exercise.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerNoSlide extends ViewPager {

    private boolean blockSlide = false;

    public ViewPagerNoSlide(Context context) {
        super(context);
    }

    public ViewPagerNoSlide(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置是否允许滑动
     */
    public void setSlide(boolean blockSlide) {
        this.blockSlide = blockSlide;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Replaces ViewPager's own logic: true takes every gesture away from the children, and
        // false never intercepts one.
        return blockSlide;
    }

}
