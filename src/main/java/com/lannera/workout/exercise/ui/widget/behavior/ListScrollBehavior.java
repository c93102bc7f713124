/*
 * Keeps a match-parent list just below a title view (id app_toolbar_title), moves it with the
 * title's translation, and shrinks or grows the title as it travels between translationY 0 and the
 * toolbar height. layoutDependsOn records the toolbar, title and fixed-head heights and holds the
 * title by weak reference. onLayoutChild sizes the list and first places the title at the toolbar
 * height. Vertical nested scrolls then move the title: upward drags are taken before the list
 * scrolls, and downward leftovers after it. A drag that stops midway starts a Scroller stepped by
 * a Handler that brings the title to 0, and isScrolling blocks a second start.
 */
package com.lannera.workout.exercise.ui.widget.behavior;

import android.content.Context;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Scroller;
import android.widget.TextView;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.util.DrawUtils2;
import com.lannera.workout.exercise.tools.util.Logger;

import java.lang.ref.WeakReference;

public class ListScrollBehavior extends CoordinatorLayout.Behavior {

    /**
     * Filled from measured heights in layoutDependsOn; mToolbarHeight is both the title's full
     * travel and the divisor for every rate computed here.
     */
    private int mToolbarHeight;
    private int mTitleHeight;
    private int mFixedHeadHeight;
    /**
     * Updated only when a settle animation ends: true if the title's translation is not 0 at that
     * moment.
     */
    private boolean isExpanded = false;

    private Scroller scroller;
    private Handler handler;
    /**
     * True while flingRunnable is animating; onStopNestedScroll checks it so a running settle is
     * not restarted, and new or non-touch scrolls clear it when they abort the Scroller.
     */
    private volatile boolean isScrolling = false;

    //弱引用
    private WeakReference<View> dependentView;

    public ListScrollBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        handler = new Handler();
    }

    /**
     * Each run advances the Scroller one step, applies its current Y to the title and reposts
     * itself until finished; if the Scroller was aborted beforehand, the run does nothing.
     */
    private Runnable flingRunnable = new Runnable() {
        @Override
        public void run() {
            if (!scroller.isFinished()) {
                if (scroller.computeScrollOffset()) {
                    Logger.debug("scroller.getCurrY():" + scroller.getCurrY());
                    if (getDependentView() != null) {
                        setDependentViewTranslationY(getDependentView(), scroller.getCurrY());
                    }
                    if (scroller.isFinished()) {
                        isExpanded = getDependentView().getTranslationY() != 0;
                        isScrolling = false;
                    } else {
                        handler.post(this);
                    }
                } else {
                    isExpanded = getDependentView().getTranslationY() != 0;
                    isScrolling = false;
                }
            }
        }
    };

    public boolean isExpanded() {
        return isExpanded;
    }

    /**
     * Makes the initial move of the title to the toolbar height happen once, and only after both
     * the title and a nonzero toolbar height are known, so later layouts keep the scrolled
     * position.
     */
    private boolean isFirst = false;

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        boolean isDepend = false;

        if (dependency != null && dependency.getId() == R.id.app_toolbar) {
            mToolbarHeight = dependency.getMeasuredHeight();
        }

        if (dependency != null && dependency.getId() == R.id.app_toolbar_title) {
            mTitleHeight = dependency.getMeasuredHeight();
            //用弱引用保存标题View
            dependentView = new WeakReference<>(dependency);
            isDepend = true;
        }

        if (dependency != null && dependency.getId() == R.id.app_fixed_head) {
            mFixedHeadHeight = dependency.getMeasuredHeight();
        }

        return isDepend;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        final CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
        // -1 is MATCH_PARENT; other heights fall back to the default layout.
        boolean isMatch = lp.height == -1;
        if (isMatch) {
            int bottomMargin = 0;
            // Example: topMargin -20 gives bottomMargin 20, so the list still reaches the bottom
            // after being shifted up.
            if (lp.topMargin < 0) { //顶部Margin为负时,底部补上相应的高度
                bottomMargin = Math.abs(lp.topMargin);
            }
            // Height is the parent minus the collapsed header; e.g. parent 1800, toolbar 150,
            // fixed head 100 gives 1550, plus any bottom margin.
            child.layout(
                    0,
                    0,
                    parent.getWidth(),
                    (int) (bottomMargin + (parent.getHeight() - getDependentViewCollapsedHeight()))
            );

            if (!isFirst) {
                if (getDependentView() != null && mToolbarHeight != 0) {
                    setDependentViewTranslationY(getDependentView(), mToolbarHeight);
                    isFirst = true;
                }
            }
        } else {
            return super.onLayoutChild(parent, child, layoutDirection);
        }
        return isMatch;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {

        // Fraction of the title's travel; title at 75 with toolbar 150 gives 0.5, so a positive
        // topMargin of 40 becomes 20 and the list's translation is 20 + 250 + 75 = 345 when the
        // fixed head is 100.
        float rate = Math.abs(dependency.getTranslationY() / mToolbarHeight);
        int topMargin;
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
        if (lp.topMargin < 0) {
            topMargin = lp.topMargin;
        } else {
            topMargin = (int) (lp.topMargin * rate);
        }

        child.setTranslationY(topMargin + (getDependentViewCollapsedHeight() + dependency.getTranslationY()));
        return true;
    }


    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild,
                                       View target, int nestedScrollAxes, int type) {
        //只响应垂直方向的嵌套滚动
        boolean result = (nestedScrollAxes & 2) != 0;

        return result;
    }

    @Override
    public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        // A new nested scroll cancels any settle animation so the finger takes over the title.
        isScrolling = false;
        scroller.abortAnimation();
        Logger.debug("stop:" + type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed, int type) {
        // Only upward content scrolls (dy > 0) are taken here, and only while the title is still
        // above 0.
        if (dy < 0) {
            return;
        }
        final View illusionView = getDependentView();
        if (illusionView == null || illusionView.getTranslationY() <= 0) {
            return;
        }

        // Example: title at 100, dy 30 moves it to 70 and consumes 30; dy 120 stops it at 0 and
        // consumes only 100, leaving 20 for the list.
        float newTransY = illusionView.getTranslationY() - dy;
        if (newTransY > 0) {
            setDependentViewTranslationY(illusionView, newTransY);
            consumed[1] = dy;
        } else {
            consumed[1] = (int) (illusionView.getTranslationY());
            setDependentViewTranslationY(illusionView, 0);
        }
    }


    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // Negative leftover means the list hit its top while scrolling down; type 1 is the
        // non-touch (fling) phase.
        if (dyUnconsumed < 0) {
            //向下滑动,type=1(非触摸的fling阶段)时停止动画
            if (type == 1) {
                isScrolling = false;
                scroller.abortAnimation();
            }
            final View illusionView = getDependentView();
            if (illusionView == null || illusionView.getTranslationY() >= mToolbarHeight) {
                return;
            }

            // Example: title at 100, dyUnconsumed -80 gives 180, clamped to a toolbar height of
            // 150.
            float newTransY = illusionView.getTranslationY() - dyUnconsumed;
            if (newTransY < mToolbarHeight) {
                setDependentViewTranslationY(illusionView, newTransY);
            } else {
                setDependentViewTranslationY(illusionView, mToolbarHeight);
            }
        }
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int type) {
        // Settles the title after a scroll ends unless an animation is already running; 4000
        // yields a 250 ms animation.
        if (!isScrolling) {
            onUserStopDragging(4000f);
        }

    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, View child, View target, float velocityX, float velocityY) {
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, View child, View target, float velocityX, float velocityY, boolean consumed) {
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }



    /**
     * Starts an animation only when the title is strictly between 0 and the toolbar height, always
     * moving it to 0; returns whether it started.
     */
    private boolean onUserStopDragging(final float velocity) {
        boolean result = false;
        final View illusionView = getDependentView();
        float transY = illusionView.getTranslationY();
        if (transY >= mToolbarHeight) {//close
        } else if (transY <= 0) { //full open
            
        } else { //half open
            Logger.debug("startScroll:" + (int) (0 - transY));
            //用Scroller计算滚动,由handler逐帧更新标题位置
            scroller.startScroll(0, (int) transY, 0, (int) (0 - transY), (int) (1000000 / Math.abs(velocity)));
            handler.post(flingRunnable);
            isScrolling = true;
            result = true;
        }

        return result;
    }

    /**
     * Offset of the list's top when the title sits at translation 0.
     */
    private float getDependentViewCollapsedHeight() {
        return mToolbarHeight + mFixedHeadHeight;
    }

    /**
     * Returns null once the title has been garbage collected.
     */
    private View getDependentView(){
        return dependentView.get();
    }

    /**
     * Title大小变化,以及坐标移动   translate
     */
    private void setDependentViewTranslationY(View vh, float translationY) {
        // layoutRate is 1 at translation 0 and 0 at the toolbar height; left margin is
        // init_float_margin plus 44dp times the rate, and text size runs from 28sp down to 21sp,
        // e.g. 24.5sp halfway.
        float layoutRate = 1 - Math.abs(translationY / mToolbarHeight);

        vh.setTranslationY(translationY);
        
        float mTitleMaxMarginLeft = vh.getResources().getDimension(R.dimen.init_float_margin);

        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) vh.getLayoutParams();
        int margintLeft = (int) (mTitleMaxMarginLeft + DrawUtils2.dpToPx(HandlerHub.getContext(), 44f) * (layoutRate));

        lp.setMargins(margintLeft, 0, 0, 0);
        vh.setLayoutParams(lp);

        //改变Textview的大小
        ((TextView) vh).setTextSize(28 - 7 * layoutRate);
    }
}
