/*
 * Couples a RecyclerView to the scrolling_header view. Nested vertical scrolls first translate the
 * header, and the list is laid out and moved beneath the header's visible part. When a drag or
 * fling ends, a Scroller animates the header to fully expanded (translation 0) or collapsed (moved
 * up by its height minus collapsed_header_height). flingRunnable, posted on a Handler, steps that
 * animation and updates isExpanded and isScrolling, which the nested-scroll callbacks reset or
 * consult. layoutDependsOn must capture the header before the other callbacks, since each of them
 * reads it through the weak reference.
 */
package com.lannera.workout.exercise.ui.widget.behavior;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.lannera.workout.exercise.R;

import java.lang.ref.WeakReference;

public class HeaderScrollingBehavior extends CoordinatorLayout.Behavior<RecyclerView> {

    private WeakReference<View> dependentView;
    private Scroller scroller;
    private boolean isExpanded = false;
    private boolean isScrolling = false;
    private Handler handler;
    /**
     * Each run advances the Scroller, copies its current Y onto the header and reposts itself
     * until the scroll is finished. It then records whether the header ended with a nonzero
     * translation and clears isScrolling.
     */
    private Runnable flingRunnable = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                getDependentView().setTranslationY(scroller.getCurrY());
                handler.post(this);
            } else {
                isExpanded = getDependentView().getTranslationY() != 0;
                isScrolling = false;
            }
        }
    };

    public HeaderScrollingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        // Bound to the looper of the thread that builds the behavior, and flingRunnable runs
        // there.
        handler = new Handler();
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, RecyclerView child, View dependency) {
        boolean dependsOn = false;
        if (dependency != null && dependency.getId() == R.id.scrolling_header) {
            dependentView = new WeakReference<>(dependency);
            dependsOn = true;
        }
        return dependsOn;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, RecyclerView child, int layoutDirection) {
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
        if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            // A MATCH_PARENT list is made shorter by collapsed_header_height. Once the list is
            // translated down by that amount with the header collapsed, its bottom meets the
            // parent's bottom.
            child.layout(0, 0, parent.getWidth(), (int) (parent.getHeight() - getDependentViewCollapsedHeight()));
            return true;
        }
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, RecyclerView child, View dependency) {
        Resources resources = getDependentView().getResources();
        float percentage = 1 - Math
                .abs(dependency.getTranslationY() / (dependency.getHeight() - resources.getDimension(R.dimen.background_overlay_size) - resources.getDimension(R.dimen.collapsed_header_height)));

        // The list sits at the header's visible bottom minus background_overlay_size, overlapping
        // the header by that much, but never above collapsed_header_height. For example, header
        // height 400, overlay 50 and translation -300 give 50, which is raised to
        // collapsed_header_height if that is larger.
        float translationY = ((dependency.getHeight() + dependency.getTranslationY()) - resources.getDimension(R.dimen.background_overlay_size));
        translationY = translationY < resources.getDimension(R.dimen.collapsed_header_height) ? resources.getDimension(R.dimen.collapsed_header_height) : translationY;

        // As percentage falls from 1 to 0, the header grows up to 1.4x and fades out; for example,
        // percentage 0.5 gives scale 1.2 and alpha 0.5.
        float scale = 0.4f * (1 - percentage) + 1;

        child.setTranslationY(translationY);
        dependency.setScaleX(scale);
        dependency.setScaleY(scale);
        dependency.setAlpha(percentage);
        return true;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, RecyclerView child,
                                       View directTargetChild, View target, int nestedScrollAxes) {
        return (nestedScrollAxes & ViewGroup.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, RecyclerView child,
                                       View directTargetChild, View target, int axes) {
        // A new drag stops any settle animation in progress, so the user takes control.
        // flingRunnable then finds computeScrollOffset false and stops reposting.
        scroller.abortAnimation();
        isScrolling = false;
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, axes);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, RecyclerView child,
                                  View target, int dx, int dy, int[] consumed) {
        // Only upward content scrolls (dy > 0) are handled here. The header moves first and
        // consumes the whole dy while its new translation stays above the collapsed limit. A step
        // that would reach the limit is skipped, and the list scrolls instead.
        if (dy < 0) {
            return;
        }
        View view = getDependentView();
        float newTranslationY = view.getTranslationY() - dy;
        if (newTranslationY > -(view.getHeight() - getDependentViewCollapsedHeight())) {
            view.setTranslationY(newTranslationY);
            consumed[1] = dy;
        }
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, RecyclerView child,
                               View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // Leftover downward movement (dyUnconsumed < 0, meaning the list is already at its top)
        // pulls the header down, as long as its translation stays below 0.
        if (dyUnconsumed > 0) {
            return;
        }
        View view = getDependentView();
        float newTranslationY = view.getTranslationY() - dyUnconsumed;
        if (newTranslationY < 0) {
            view.setTranslationY(newTranslationY);
        }
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, RecyclerView child,
                                    View target, float velocityX, float velocityY) {
        // Returns true when a settle animation starts, which consumes the fling so the list does
        // not fling as well.
        return onUserStopDragging(velocityY);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, RecyclerView child, View target) {
        // When a drag ends without a fling, the header still settles, at the minimum speed.
        if (!isScrolling) {
            onUserStopDragging(800);
        }
    }

    /**
     * Does nothing if the header is already fully expanded or collapsed. Slow gestures (|velocity|
     * <= 800) go to the nearer end at speed 800; for example, -150 against a collapsed limit of
     * -200 collapses. Faster gestures go by direction: positive velocity collapses and negative
     * velocity expands. The duration is 1000000/|velocity| ms, for example 1250 ms at 800 and 500
     * ms at 2000.
     */
    private boolean onUserStopDragging(float velocity) {
        View view = getDependentView();
        float translationY = view.getTranslationY();
        final float collapsedY = -(view.getHeight() - getDependentViewCollapsedHeight());
        final float expandedY = 0;
        if (translationY == expandedY || translationY == collapsedY) {
            return false;
        }

        boolean shouldExpanded;
        if (Math.abs(velocity) <= 800) {
            velocity = 800;
            shouldExpanded = Math.abs(translationY) < Math
                    .abs(translationY - collapsedY) ? true : false;
        } else {
            shouldExpanded = velocity > 0 ? false : true;
        }

        float endY = shouldExpanded ? expandedY : collapsedY;
        scroller.startScroll(0, (int) translationY, 0, (int) (endY - translationY),
                (int) (1000000 / Math.abs(velocity)));
        handler.post(flingRunnable);
        isScrolling = true;
        return true;
    }

    /**
     * The part of the header left visible when collapsed; every collapse limit and the list's
     * height are derived from it.
     */
    private float getDependentViewCollapsedHeight() {
        return getDependentView().getResources().getDimension(R.dimen.collapsed_header_height);
    }

    private View getDependentView() {
        return dependentView.get();
    }
}
