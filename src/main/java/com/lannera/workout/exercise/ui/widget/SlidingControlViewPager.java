/*
 * Lets a flag decide whether touch swiping works in a ViewPager. While scrollAble is false, both
 * touch hooks return false before ViewPager sees the event, so drags pass on to the parent and
 * child views and the page stays put.
 */
package com.lannera.workout.exercise.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be turned off; pages then change only through setCurrentItem.
 */
public class SlidingControlViewPager extends ViewPager {

    private boolean scrollAble = true;

    public SlidingControlViewPager(Context context) {
        super(context);
    }

    public SlidingControlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollAble(boolean scrollAble) {
        this.scrollAble = scrollAble;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so ViewPager's own handling is skipped entirely while swiping is
        // off.
        return scrollAble && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollAble && super.onTouchEvent(ev);
    }
}
