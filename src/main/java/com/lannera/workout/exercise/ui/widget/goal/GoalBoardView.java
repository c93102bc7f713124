/*
 * Shows a weekly goal card: when goals load with a nonzero daily goal it shows the week progress
 * widget and a completed-days count, otherwise an add-goal prompt that the user can open or
 * dismiss. The store created in onFinishInflate gets this view as its callback, so refresh starts
 * a load and onGoalsLoaded applies the result. Taps on the prompt, tip or progress widget start
 * activities from the hosting Activity. The close button sets a sticky closed flag and plays an
 * animation that flies a separate view from the prompt toward an anchor view while the board
 * shrinks away.
 */
package com.lannera.workout.exercise.ui.widget.goal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.analytics.StatisticsReporter;
import com.lannera.workout.exercise.guide.GoalSettingsStore;
import com.lannera.workout.exercise.guide.WeeklyGoalProgress;
import com.lannera.workout.exercise.ui.activity.GoalDetailActivity;
import com.lannera.workout.exercise.ui.activity.GoalSettingActivity;
import com.lannera.workout.exercise.ui.widget.a.BezierEvaluator;

import java.util.List;

public class GoalBoardView extends LinearLayout implements View.OnClickListener, GoalSettingsStore.GoalDataCallback {
    private TextView progressNum;
    private GoalWeekProgressView weekProgressWidget;

    private View addLayout;

    private View addButton;
    private View dividerLine;
    private View targetTip;


    /**
     * Set once the prompt is dismissed and never cleared here; after that, hiding the progress
     * widget no longer brings the prompt or the board back into view.
     */
    private boolean closed = false;
    private GoalSettingsStore presenter;

    public GoalBoardView(Context context) {
        super(context);
    }

    public GoalBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoalBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The store is only created at the end of this method, so refresh must not run before
        // inflation finishes.
        weekProgressWidget = (GoalWeekProgressView) findViewById(R.id.goal_week_progress_widget);
        weekProgressWidget.setOnClickListener(this);
        addButton = findViewById(R.id.goal_btn_add);
        addLayout = findViewById(R.id.goal_btn_add_layout);
        targetTip = findViewById(R.id.goal_target_tip);
        progressNum = (TextView) findViewById(R.id.goal_progress_num);
        dividerLine = findViewById(R.id.goal_line);
        findViewById(R.id.goal_add_close).setOnClickListener(this);
        targetTip.setOnClickListener(this);
        addButton.setOnClickListener(this);

        presenter = new GoalSettingsStore(this);
    }

    /**
     * With true the progress rows replace the prompt; with false the progress rows hide, and the
     * prompt and board are shown only while closed is false, so a dismissed board stays as the
     * collapse animation left it.
     */
    public void setWeekProgressWidgetVisible(boolean visible) {
        if (visible) {
            weekProgressWidget.setVisibility(VISIBLE);
            dividerLine.setVisibility(VISIBLE);
            targetTip.setVisibility(VISIBLE);
            addLayout.setVisibility(GONE);
            setVisibility(VISIBLE);
        } else {
            weekProgressWidget.setVisibility(GONE);
            dividerLine.setVisibility(GONE);
            targetTip.setVisibility(GONE);
            if (!closed) {
                addLayout.setVisibility(VISIBLE);
                setVisibility(VISIBLE);
            }
        }
    }

    /**
     * animateCollapse dereferences both views, so setAnimatedViews must have been called before
     * the close button can be tapped.
     */
    private View animatedView;
    private View anchorView;

    public void setAnimatedViews(View animatedView, View anchorView) {
        this.animatedView = animatedView;
        this.anchorView = anchorView;
    }

    @Override
    public void onClick(View v) {
        // The activity launches cast the context, so the board has to be inflated with an Activity
        // context.
        switch (v.getId()) {
            case R.id.goal_add_close:
                StatisticsReporter.getInstance().uploadBehavior("c000_mainpage_close_setgoal");
                closed = true;
                animateCollapse();
                break;
            case R.id.goal_btn_add:
                GoalSettingActivity.start((Activity) (getContext()));
                StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_mainpage_click_setgoal");
                break;
            case R.id.goal_target_tip:
            case R.id.goal_week_progress_widget:
                GoalDetailActivity.start((Activity) (getContext()));
                StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_mainpage_click_goal");
                break;
            default:
                break;
        }
    }

    // Flies the animated view from the add layout to the anchor while shrinking this board.
    private void animateCollapse() {
        // The prompt's height is how much the board loses; finalPoint is the path's start, the
        // prompt's top center in root coordinates.
        final int toBeCollapsed = addLayout.getHeight();
        int addWidth = addLayout.getWidth();
        Rect addRect = getBoundsInRoot(addLayout);
        animatedView.setY(addRect.top);
        animatedView.setVisibility(VISIBLE);

        // Start and end are both measured relative to the same root group, so the flying view can
        // be placed with an absolute Y and an X translation from the start.
        final Point finalPoint = new Point(addRect.centerX(), addRect.top);
        Point buttonOffset = getScreenOffset(anchorView);
        Point toPoint = new Point(buttonOffset.x + anchorView.getWidth() / 2, buttonOffset.y);
        ValueAnimator centerAnimator = ValueAnimator.ofObject(new BezierEvaluator(finalPoint), finalPoint, toPoint);
        centerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Fraction 0 to 1 maps alpha and scale from 1 to 0, so the flying view fades and
                // shrinks as it travels.
                float scale = 1 - animation.getAnimatedFraction();
                animatedView.setAlpha(scale);
                Point currentPoint = (Point) animation.getAnimatedValue();

                animatedView.setTranslationX(currentPoint.x - finalPoint.x);
                animatedView.setY(currentPoint.y);

                animatedView.setScaleY(scale);
                animatedView.setScaleX(scale);

                // Rise is start y minus current y. Example: prompt height 120 and a point 40px
                // above the start give a board height of 80; once the rise passes 120 the height
                // returns to WRAP_CONTENT, the prompt is made visible inside the now GONE board,
                // and the board disappears. Only upward travel shrinks the board.
                if (finalPoint.y - currentPoint.y > toBeCollapsed) {
                    ViewGroup.LayoutParams params = getLayoutParams();
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    setLayoutParams(params);
                    addLayout.setVisibility(VISIBLE);
                    setVisibility(GONE);
                } else {
                    ViewGroup.LayoutParams params = getLayoutParams();
                    params.height = toBeCollapsed - (finalPoint.y - currentPoint.y);
                    setLayoutParams(params);
                }
            }
        });

        centerAnimator.setDuration(1300);
        centerAnimator.setInterpolator(new FastOutSlowInInterpolator());
        centerAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Hides the real prompt while the flying view stands in for it; the collapse
                // branch above makes it visible again.
                addLayout.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animatedView.setVisibility(GONE);
            }
        });
        centerAnimator.start();
    }

    /**
     * Gives the view's bounds in the root group's coordinates, or its global visible rect when no
     * root group is found; the conversion uses the addLayout field, which is the view the only
     * caller passes.
     */
    private Rect getBoundsInRoot(View addLayout) {
        ViewGroup root = findRootGroup(addLayout);
        Rect bounds = new Rect();
        if (root == null) {
            addLayout.getGlobalVisibleRect(bounds);
        } else {
            addLayout.getDrawingRect(bounds);
            root.offsetDescendantRectToMyCoords(this.addLayout, bounds);
        }
        return bounds;
    }

    /**
     * The view's screen position minus its root group's gives a position in the same root
     * coordinates as getBoundsInRoot; with no root group the raw screen position is returned.
     */
    private Point getScreenOffset(View view) {
        ViewGroup root = findRootGroup(view);
        Point offset = new Point();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        offset.x = location[0];
        offset.y = location[1];
        if (root != null) {
            root.getLocationOnScreen(location);
            offset.x -= location[0];
            offset.y -= location[1];
        }

        return offset;
    }

    // Walks up to the nearest CoordinatorLayout or the activity's content frame.
    private static ViewGroup findRootGroup(View view) {
        View current = view;
        // Ends on a CoordinatorLayout, returns early on the content FrameLayout, and returns null
        // once the parent chain leaves the View hierarchy or the input is null.
        while (!(current instanceof CoordinatorLayout)) {
            if (current instanceof FrameLayout && (current.getId() == android.R.id.content)) {
                return (ViewGroup) current;
            }
            if (current != null) {
                ViewParent parent = current.getParent();
                if (parent instanceof View) {
                    current = (View) parent;
                } else {
                    current = null;
                }
            }
            if (current == null) {
                return null;
            }
        }
        return ((ViewGroup) current);
    }

    public void refresh() {
        presenter.loadGoalsAsync();
    }

    @Override
    public void onGoalsLoaded(List goalList, int dayGoal, int weeklyGoal) {
        // A day goal of zero is treated as no goal, so the add prompt is offered instead of
        // progress.
        if (dayGoal == 0) {
            setWeekProgressWidgetVisible(false);
        } else {
            StatisticsReporter.getInstance().uploadBehaviorImmediately("f000_mainpage_show_goal");
            setWeekProgressWidgetVisible(true);
            // Example: 3 days done with a weekly goal of 5 fills the progress_num format with 3
            // and 5, and the result is parsed as HTML.
            WeeklyGoalProgress weeklyGoalProgress = new WeeklyGoalProgress(goalList, weeklyGoal, dayGoal);
            weekProgressWidget.updateWeekProgress(goalList, dayGoal);
            String num = String.format(getResources().getString(R.string.progress_num), weeklyGoalProgress.countCompletedDays(), weeklyGoal);
            progressNum.setText(Html.fromHtml(num));
        }
    }
}
