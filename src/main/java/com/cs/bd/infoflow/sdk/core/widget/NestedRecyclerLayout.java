/*
 * Wraps a RecyclerView with a drag-to-refresh header above and a pull-to-load footer below, both
 * laid out outside the visible area and revealed by scrolling this layout itself. Nested
 * pre-scroll moves the layout when the list is at an edge: negative scrollY shows the header,
 * positive the footer. scrollTo clamps the offset and updates the header or footer state from how
 * much is revealed. On release, a TIP state settles to refreshing or loading and anything else
 * settles back to IDLE, using an ObjectAnimator on ScrollY.
 */
package com.cs.bd.infoflow.sdk.core.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import com.cs.bd.infoflow.sdk.core.R;

public class NestedRecyclerLayout extends NestedScrollLayout {

    private RecyclerView recyclerView;// 列表（内容对象）
    private DragRefreshView dragRefreshView;// 列表顶部布局
    private PullLoadView pullLoadView;// 列表尾部布局

    // 当前拖拽方向
    private int scrollDirection = SCROLL_NORMAL;
    /**
     * Which side the last nested pre-scroll moved. scrollTo ignores every call while it is
     * SCROLL_NORMAL. It keeps its last value after release, so the settle animation still passes
     * through the clamped branch.
     */
    private static final int SCROLL_NORMAL = 0;
    private static final int SCROLL_DRAG = 1;
    private static final int SCROLL_PULL = 2;

    // 状态
    private State state = State.IDLE;
    // State.SETTLING状态动画
    private OverScroller scroller;
    /**
     * Only one settle runs at a time; a new target cancels the running one first.
     */
    private ObjectAnimator settleAnimator;
    /**
     * Target of the running settle; cleared on cancel, on normal end, and when the delayed reset
     * runs.
     */
    private State pendingState;// 缓存状态
    // 回调
    private ScrollListener scrollListener;
    /**
     * Only applyState uses it; while it is null, the header and footer are never put into ANIM.
     */
    private ScrollVisibilityListener refreshListener;

    // 用于判定执行拖拽至何种情形
    private boolean touching;
    private int topMark = Integer.MIN_VALUE;
    private int bottomMark = Integer.MIN_VALUE;

    public NestedRecyclerLayout(Context context) {
        this(context, null);
    }

    public NestedRecyclerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedRecyclerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // All three ids must be among the inflated children, since onLayout and the scroll code
        // use every one of them.
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_infoFlow);
        dragRefreshView = (DragRefreshView) findViewById(R.id.dragRefreshView_infoFlow);
        pullLoadView = (PullLoadView) findViewById(R.id.pullLoadView_infoFlow);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // E.g. a 120 px header sits at -120..0, and in a 2000 px tall layout the footer starts at
        // 2000. A scrollY of -120, or of the footer height, brings each fully into view.
        final int viewHeight = b - t;
        // 为RecyclerView Header尾部位置预留空间，两者的偏移量通过ScrollTo实现
        dragRefreshView.layout(0, -dragRefreshView.getMeasuredHeight(),
                dragRefreshView.getMeasuredWidth(), 0);
        recyclerView.layout(0, 0, r - l, viewHeight);
        // 为RecyclerView Footer头部位置预留空间，两者的偏移量通过ScrollTo实现
        pullLoadView.layout(0, viewHeight, pullLoadView.getMeasuredWidth(),
                viewHeight + pullLoadView.getMeasuredHeight());
    }

    /**
     * 手指抬起或取消时，根据头部/尾部的状态进入刷新、加载或复位为IDLE状态
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // A touch during refresh or loading keeps that state, so scrolling stays blocked;
                // any other state, including SETTLING, becomes TOUCHING.
                if (state != State.DRAG_REFRESHING && state != State.PULL_LOADING) {
                    state = State.TOUCHING;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                // Decided by the side last scrolled: ANIM is already working and is left alone,
                // TIP commits, and any other state resets. With SCROLL_NORMAL nothing happens.
                if (scrollDirection == SCROLL_DRAG) {
                    LoadStateOwner.LoadState refresh = dragRefreshView.getState();
                    switch (refresh) {
                        case ANIM:
                            break;
                        case TIP:
                            animateToState(State.DRAG_REFRESHING, false);
                            break;
                        default:
                            resetToIdle();
                            break;
                    }
                } else if (scrollDirection == SCROLL_PULL) {
                    LoadStateOwner.LoadState pull = pullLoadView.getState();
                    switch (pull) {
                        case ANIM:
                            break;
                        case TIP:
                            animateToState(State.PULL_LOADING, false);
                            break;
                        default:
                            resetToIdle();
                            break;
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setScrollY(int scrollY) {
        // The settle ObjectAnimator sets the ScrollY property through this, so animated offsets
        // are clamped too.
        scrollTo(0, scrollY);
    }

    @Override
    public void scrollTo(int x, int y) {

        // Drag clamps y to [-header height, 0] and reports the revealed height: with a 120 px
        // header, y = -150 becomes -120 and passes 120. A move that does not change scrollY skips
        // the progress update.
        if (scrollDirection == SCROLL_DRAG) {
            if (y > 0) {
                y = 0;
            } else if (y < -dragRefreshView.getHeight()) {
                y = -dragRefreshView.getHeight();
            }
            if (y != getScrollY()) {
                super.scrollTo(x, y);
                updateRefreshProgress(-y);
            }
        } else if (scrollDirection == SCROLL_PULL) {
            // Pull clamps y to [0, footer height] and reports the part still hidden: a 100 px
            // footer at y = 80 passes 20.
            if (y > pullLoadView.getHeight()) {
                y = pullLoadView.getHeight();
            } else if (y < 0) {
                y = 0;
            }
            if (y != getScrollY()) {
                super.scrollTo(x, y);
                updatePullProgress(pullLoadView.getHeight() - y);
            }
        }
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(target, dx, dy, consumed);

        // In IDLE or TOUCHING, the layout takes the scroll when the list can go no further that
        // way, or when the header or footer is showing and the finger reverses. In any other state
        // all of dy is consumed, so the list stays still while refreshing, loading or settling.
        if (state == State.IDLE || state == State.TOUCHING) {
            final int scrollY = getScrollY();

            // dy < 0 with canScrollVertically(target, -1) false means the list is already at its
            // top and the finger moves down.
            boolean dragScrolling = dy < 0 && !ViewCompat.canScrollVertically(target, -1)
                    && scrollY >= -dragRefreshView.getHeight();
            boolean dragScrollingDone = dy > 0 && scrollY < 0;
            if ((dragScrolling || dragScrollingDone)) {
                scrollDirection = SCROLL_DRAG;
                // scrollBy goes through the overridden scrollTo, so the offset is clamped, but
                // consumed still takes the full dy.
                super.scrollBy(0, dy);
                consumed[1] += dy;
                return;
            }

            boolean pullScrolling = dy > 0 && !ViewCompat.canScrollVertically(target, 1)
                    && scrollY < pullLoadView.getHeight();
            boolean pullScrollingDone = dy < 0 && scrollY > 0;
            if ((pullScrolling || pullScrollingDone)) {
                scrollDirection = SCROLL_PULL;
                super.scrollBy(0, dy);
                consumed[1] += dy;
                return;
            }

        } else {
            consumed[1] += dy;
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        super.onStartNestedScroll(child, target, axes);
        // Accepts every nested scroll that has a vertical axis.
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // Returning true claims the fling, so the list cannot fling while refreshing, loading or
        // settling.
        if (state != State.IDLE && state != State.TOUCHING) {
            return true;
        } else {
            return super.onNestedPreFling(target, velocityX, velocityY);
        }
    }

    @Override
    public int getNestedScrollAxes() {
        return 0;
    }

    @Override
    public void computeScroll() {
        // A new OverScroller is finished, so nothing moves until a scroll is started on it; each
        // step then goes through the clamped scrollTo.
        if (scroller == null) {
            scroller = new OverScroller(getContext());
        }
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            invalidate();
        }
    }

    /**
     * 状态重置
     */
    public void resetToIdle() {
        animateToState(State.IDLE, false);
    }

    /**
     * 状态重置-延时
     */
    public void resetAfterDelay(int delay) {
        animateToStateWithDelay(State.IDLE, delay, false);
    }

    /**
     * 以平滑动画形式将当前内容滑自指定的状态，即从 drag 或pull 状态进入 refreshing 或 loading 状态
     *
     * @param state
     *            提供 refreshing 与 loading 状态参数
     */
    public NestedRecyclerLayout animateToState(State state, boolean clickLoad) {
        return animateToStateWithDelay(state, 0, clickLoad);
    }

    /**
     * 以平滑动画形式将当前内容滑自指定的状态，即从 drag 或pull 状态进入 refreshing 或 loading 状态；
     * delay大于0时，动画结束后延时重置为Idle状态
     */
    protected NestedRecyclerLayout animateToStateWithDelay(final State state,
            final int delay, final boolean clickLoad) {
        // Only IDLE, DRAG_REFRESHING and PULL_LOADING are valid targets, and a positive delay is
        // allowed only with IDLE; anything else throws.
        if (state == State.SETTLING || state == State.TOUCHING || (state != State.IDLE && delay > 0)) {
            // 传入参数错误
            throw new IllegalArgumentException();
        }

        // Requesting the current state does nothing.
        if (this.state != state) {
            // The delayed path needs a scroll listener; without one the delay is ignored and IDLE
            // is applied when the animation ends.
            final boolean delayThenIdle = (state == State.IDLE && delay > 0 && scrollListener != null);
            final int scrollTo;
            final int scrollY = getScrollY();

            switch (state) {
                case IDLE:
                    scrollTo = 0;
                    break;
                case DRAG_REFRESHING:
                    scrollTo = -dragRefreshView.getHeight();
                    break;
                case PULL_LOADING:
                    scrollTo = pullLoadView.getHeight();
                    break;
                default:
                    throw new IllegalStateException();
            }

            // Already at the target offset, the state applies at once without animating. Otherwise
            // an animation starts, unless a settle toward the same target is already running.
            if (scrollTo == scrollY) {
                if (settleAnimator != null) {
                    settleAnimator.cancel();
                    settleAnimator = null;
                }
                scrollTo(0, scrollTo);
                applyState(state, clickLoad);
            } else if (this.state != State.SETTLING || pendingState != state) {
                if (settleAnimator != null) {
                    settleAnimator.cancel();
                    settleAnimator = null;
                }
                this.state = State.SETTLING;
                this.pendingState = state;
                settleAnimator = ObjectAnimator.ofInt(this,
                        "ScrollY", scrollY, scrollTo);
                settleAnimator
                        .addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);

                                // Header and footer are hidden while sliding back to 0. They are
                                // shown again when the animation ends, is canceled, or the delayed
                                // reset runs.
                                if (state == State.IDLE) {
                                    dragRefreshView.setVisibility(INVISIBLE);
                                    pullLoadView.setVisibility(INVISIBLE);
                                }
                            }

                            // Android calls onAnimationEnd after onAnimationCancel; this flag
                            // stops a canceled settle from applying its state.
                            private boolean canceled;

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                super.onAnimationCancel(animation);
                                canceled = true;
                                pendingState = null;
                                dragRefreshView.setVisibility(VISIBLE);
                                pullLoadView.setVisibility(VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                if (canceled) {
                                    return;
                                }
                                if (!delayThenIdle) {
                                    pendingState = null;
                                    applyState(state, clickLoad);
                                    dragRefreshView.setVisibility(VISIBLE);
                                    pullLoadView.setVisibility(VISIBLE);
                                } else {
                                    scheduleIdleReset(delay);
                                }
                            }
                        });
                if (delayThenIdle) {
                    // Tells the listener the delayed reset has begun with canNotClick true;
                    // scheduleIdleReset later sends false.
                    scrollListener.onScrollTo(delay, true);
                }
                settleAnimator.start();
            }
        }
        return this;
    }

    /**
     * The post waits a fixed 1500 ms after the animation ends; delay only has to be positive and
     * is passed on to the listener.
     */
    private void scheduleIdleReset(final int delay) {
        if (delay <= 0) {
            throw new IllegalStateException();
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // scrollListener is non-null here, because this path runs only when
                    // delayThenIdle was true, which required a listener.
                    scrollListener.onScrollTo(delay, false);
                    pendingState = null;
                    applyState(State.IDLE, false);
                    dragRefreshView.setVisibility(VISIBLE);
                    pullLoadView.setVisibility(VISIBLE);
                }
            }, 1500);
        }
    }

    public NestedRecyclerLayout setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
        return this;
    }

    public NestedRecyclerLayout setRefreshListener(ScrollVisibilityListener listener) {
        refreshListener = listener;
        return this;
    }

    /**
     * The state is always stored. The header or footer enters ANIM, and the refresh listener is
     * told, only when that listener is set. IDLE sends nothing and leaves the header and footer to
     * the progress updates made while scrolling back.
     */
    private void applyState(State state, boolean clickLoad) {
        this.state = state;
        if (refreshListener != null) {
            if (state == State.DRAG_REFRESHING) {
                refreshListener.onShow(clickLoad ? 2 : 1);
                dragRefreshView.setState(LoadStateOwner.LoadState.ANIM);
            } else if (state == State.PULL_LOADING) {
                refreshListener.onHide(4);
                pullLoadView.setState(LoadStateOwner.LoadState.ANIM);
            }
        }
    }

    private void updateRefreshProgress(int y) {
        if (topMark == Integer.MIN_VALUE){
            topMark = y;
        }
        // Fraction of the header revealed: a 100 px header pulled 70 px gives 0.7 and TIP, while
        // 69 px stays IDLE.
        float progress = (float) y / dragRefreshView.getHeight();
        if (progress == 0) {
            dragRefreshView.setState(LoadStateOwner.LoadState.IDLE);
        } else if (progress < 0.7f) {
            dragRefreshView.setState(LoadStateOwner.LoadState.IDLE);
        } else if (progress >= 0.7f) {
            dragRefreshView.setState(LoadStateOwner.LoadState.TIP);
        }
    }

    private void updatePullProgress(int y) {
        if (bottomMark == Integer.MIN_VALUE){
            bottomMark = y;
        }
        // Fraction of the footer still hidden, so TIP needs 0.3 or less. With a 100 px footer, y =
        // 80 gives 0.2 and TIP; y = 60 gives 0.4 and IDLE.
        final float progress = (float) y / pullLoadView.getHeight();
        if (progress >= 1) {
            pullLoadView.setState(LoadStateOwner.LoadState.IDLE);
        } else if (progress > 0.3f) {
            pullLoadView.setState(LoadStateOwner.LoadState.IDLE);
        } else {
            pullLoadView.setState(LoadStateOwner.LoadState.TIP);
        }
    }

    /**
     * TOUCHING is set on ACTION_DOWN unless refreshing or loading. SETTLING holds while the
     * animator runs toward pendingState.
     */
    public enum State {
        IDLE, TOUCHING, SETTLING, DRAG_REFRESHING, PULL_LOADING
    }

    /**
     * Called with canNotClick true when a delayed reset to IDLE starts animating, and with false
     * when that reset is applied.
     */
    public interface ScrollListener {
        void onScrollTo(int delay, boolean canNotClick);
    }
}
