/*
 * Lays the content child at its measured width and the menu children in a line past its right
 * edge, then reveals them by scrolling the whole group horizontally between 0 and the total menu
 * width. onInterceptTouchEvent claims horizontal drags beyond the touch slop, and onTouchEvent
 * follows the finger and snaps open or shut on release. openMenu and closeMenu animate the scroll.
 * The static viewCache is shared by every instance: pressing a row closes whichever other row is
 * open, and closing or detaching the open row clears it.
 */
package com.lannera.workout.exercise.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Row whose first child is the content and whose other children form a menu laid out to the
 * right of it. A left swipe reveals the menu; only one row stays open at a time, and that row is
 * kept as the view cache.
 */
public class SwipeMenuLayout extends ViewGroup {

    /**
     * Set by openMenu. closeMenu, closeImmediately and onDetachedFromWindow clear it only when it
     * points at this row.
     */
    private static SwipeMenuLayout viewCache;

    private final int touchSlop;
    private int menuWidth;
    private float downX;
    private float lastX;
    private ValueAnimator animator;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The row whose menu is open, or null. */
    public static SwipeMenuLayout getViewCache() {
        return viewCache;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        // Reset on every pass because the menu widths are summed below.
        menuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (i == 0) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                width = child.getMeasuredWidth();
                height = Math.max(height, child.getMeasuredHeight());
            } else {
                // The menu gets unlimited width and exactly the content height, so each menu item
                // is as tall as the row. This relies on the content at index 0 being measured
                // first.
                measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                menuWidth += child.getMeasuredWidth();
            }
        }
        // Only the content width counts toward this view's own width, so the menu lies outside the
        // bounds until scrolled into view.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            // Example: content 300 px wide with no padding puts the first menu item at x 300, and
            // scrolling by menuWidth brings it into view.
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Recorded here too because, once the group intercepts on a MOVE, onTouchEvent
                // never sees the DOWN, so lastX must already hold the press point.
                downX = lastX = ev.getX();
                if (viewCache != null && viewCache != this) {
                    viewCache.closeMenu();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    // Stops a scrolling parent such as a list from taking the gesture once it is
                    // clearly horizontal.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                // Claiming the DOWN when no child did keeps the following events coming to this
                // view.
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left raises scrollX by the same number of pixels. Clamping to
                // 0..menuWidth keeps either edge from overshooting.
                int scroll = (int) (getScrollX() + lastX - ev.getX());
                scrollTo(Math.max(0, Math.min(menuWidth, scroll)), 0);
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps to the nearer end: with a 200 px menu, releasing at 120 opens it and
                // releasing at 90 closes it.
                if (getScrollX() > menuWidth / 2) {
                    openMenu();
                } else {
                    closeMenu();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    public void openMenu() {
        // Recorded before the animation starts, so a press on another row can close this one while
        // it is still opening.
        viewCache = this;
        smoothScrollTo(menuWidth);
    }

    /** Slides the menu shut. */
    public void closeMenu() {
        // Clears the cache only when this row holds it, so closing a row that is not the open one
        // keeps the open one tracked.
        if (viewCache == this) {
            viewCache = null;
        }
        smoothScrollTo(0);
    }

    public void closeImmediately() {
        // Stops a running slide so it cannot move the row again after the jump to zero.
        if (animator != null) {
            animator.cancel();
        }
        if (viewCache == this) {
            viewCache = null;
        }
        scrollTo(0, 0);
    }

    private void smoothScrollTo(int x) {
        // The previous animation is cancelled so two animations do not fight over scrollX.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(getScrollX(), x);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the static reference so a detached row is not held or closed later.
        if (viewCache == this) {
            viewCache = null;
        }
        super.onDetachedFromWindow();
    }
}
