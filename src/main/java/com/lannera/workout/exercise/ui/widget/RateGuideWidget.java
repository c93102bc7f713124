/*
 * Wraps a RateView in a rating prompt. The first time its window becomes visible, it plays a
 * 6-second pulsing animation on the stars, with a finger image placed over the last star. onLayout
 * keeps the finger at the star coordinates RateView reports, and the animator drives the stars'
 * scale and alpha together with the finger's offset and alpha. Any rating change cancels the
 * animation and swaps the button and message text. Both the end and the cancel callbacks restore
 * the stars to normal scale, full alpha and no forced lighting.
 */
package com.lannera.workout.exercise.ui.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.util.DrawUtils2;

public class RateGuideWidget extends FrameLayout implements RateView.OnRateBarChangeListener {

    private RateView ratingBar;
    private ImageView fingerView;
    private ValueAnimator animator;

    private View dividerView;
    private TextView sureButton;
    private TextView guideContentView;

    /**
     * Makes sure the animation is built and started at most once per widget, even if the window is
     * hidden and shown again.
     */
    private boolean animationStarted;

    public RateGuideWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ratingBar = (RateView) findViewById(R.id.ratingBar);
        fingerView = (ImageView) findViewById(R.id.finger);

        dividerView = (View) findViewById(R.id.divider);
        sureButton = (TextView) findViewById(R.id.sure);

        guideContentView = (TextView) findViewById(R.id.guide_content);

        ratingBar.setOnRateBarChangeListener(this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Runs on every layout pass, so the finger follows the last star if the rating bar moves;
        // the finger must sit directly in this FrameLayout for the cast to hold.
        FrameLayout.LayoutParams params = (LayoutParams) fingerView.getLayoutParams();
        params.topMargin = ratingBar.getLastStarY();
        params.leftMargin = ratingBar.getLastStarX();
        fingerView.setLayoutParams(params);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        if (visibility != View.VISIBLE) {
            return;
        }

        if (!animationStarted) {
            animationStarted = true;
        } else {
            return;
        }

        // Thirteen keyframes over 6000 ms give 500 ms per segment: the values open and close at
        // 0.7 and bounce between 1 and 1.2 in between.
        animator = ValueAnimator.ofFloat(0.7f, 1.2f, 1f, 1.2f, 1f, 1.2f, 1f, 1.2f, 1f, 1.2f, 1f, 1f, 0.7f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                ratingBar.setStarScale(value);
                // Below 1 the finger is pushed down by 46 dp × (1 − value), 13.8 dp at 0.7, and
                // fades in with the stars: at 0.85 progressBetween gives (0.85 − 0.75) / 0.2 = 0.5
                // alpha.
                if (value < 1.0f) {
                    fingerView.setTranslationY(DrawUtils2.dpToPx(HandlerHub.getContext(), 46) * (1 - value));
                    float starAlpha = progressBetween(value, 0.75f, 0.95f);
                    ratingBar.setStarAlpha(starAlpha);
                    fingerView.setAlpha(starAlpha);
                } else {
                    // At 1 or above the offset is 12 dp × (1 − value), so at 1.2 the finger rises
                    // 2.4 dp while stars and finger stay fully opaque.
                    fingerView.setTranslationY(DrawUtils2.dpToPx(HandlerHub.getContext(), 12) * (1 - value));
                    ratingBar.setStarAlpha(1);
                    fingerView.setAlpha(1);
                }
            }
        });
        animator.setDuration(6000);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Stars are forced lit while the animation runs; both the end and the cancel
                // callbacks release them.
                ratingBar.setForceLit(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                fingerView.setVisibility(INVISIBLE);
                ratingBar.setForceLit(false);
                ratingBar.setStarAlpha(1);
                ratingBar.setStarScale(1);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                fingerView.setVisibility(INVISIBLE);
                ratingBar.setForceLit(false);
                ratingBar.setStarAlpha(1);
                ratingBar.setStarScale(1);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * Linear ramp from start to end, clamped to 0 below start and 1 above end.
     */
    private float progressBetween(float value, float start, float end) {
        if (value <= start) {
            return 0;
        } else if (value >= end) {
            return 1;
        }

        return (value - start) / (end - start);
    }

    @Override
    public void onRateChanged(int rating, int maxRating) {
        // A rating stops the animation, and cancel runs the reset in onAnimationCancel; clearing
        // the field makes the running check fail on later rating changes.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
            animator = null;
        }
        // Only a rating of 5 shows the store prompt; any lower rating shows the feedback button,
        // and both cases reveal the divider and the button.
        if (rating == 5) {
            dividerView.setVisibility(View.VISIBLE);
            sureButton.setVisibility(View.VISIBLE);
            sureButton.setText(R.string.dialog_support_us_google_play);
            guideContentView.setText(R.string.dialog_support_us_content_gp);
        } else {
            dividerView.setVisibility(View.VISIBLE);
            sureButton.setVisibility(View.VISIBLE);
            sureButton.setText(R.string.feed_back);
            guideContentView.setText(R.string.dialog_support_us_content_feedback);
        }
    }

}
