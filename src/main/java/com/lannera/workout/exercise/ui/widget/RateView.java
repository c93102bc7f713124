/*
 * A five-star rating bar drawn from an unlit and a lit drawable. Each measure pass calls
 * layoutStars, which fits star size and spacing to the measured width and sets firstStarX,
 * starStep and centerY; onDraw reads those fields. Touch down and move events become a star count
 * through selectStarByX and setSelectStarNum, which notifies the listener and redraws only when
 * the count changes. setStarScale and setStarAlpha change how lit stars are drawn, and forceLit
 * lights all five regardless of the count.
 */
package com.lannera.workout.exercise.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.tools.util.DrawUtils2;

/**
 * 包括评论交互的自定义View
 */
public class RateView extends View {

    private Drawable emptyStar;//未点亮的星星
    private Drawable fullStar;//点亮的星星
    /**
     * Unlit and lit star sizes in pixels; they start at the intrinsic sizes and layoutStars may
     * shrink them.
     */
    private int emptyHeight;
    private int emptyWidth;
    private int fullHeight;
    private int fullWidth;

    /**
     * 星星之间的间隔
     */
    private int starSpacing;
    /**
     * Number of lit stars; touch gives 1 to 5, and setSelectStarNum can also store 0 or 6.
     */
    private int selectedNum;
    /**
     * X of the first star's centre, not its left edge; onDraw centres each star on starX.
     */
    private int firstStarX;
    private int centerY;

    private int viewWidth;
    private int viewHeight;

    /**
     * Alpha on a 0–255 scale, passed to the lit drawable in onDraw.
     */
    private int starAlpha = 1;
    /**
     * Distance between consecutive star centres, equal to unlit width plus spacing.
     */
    private int starStep;
    private float starScale = 1f;
    private OnRateBarChangeListener listener;
    private boolean forceLit;

    public RateView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Intrinsic sizes and a 22dp spacing are read here so fields hold values before the first
        // measure; layoutStars reads them again.
        emptyStar = getContext().getResources().getDrawable(R.drawable.support_us_start);
        fullStar = getContext().getResources().getDrawable(R.drawable.support_us_start_bright);

        emptyHeight = emptyStar.getIntrinsicHeight();
        emptyWidth = emptyStar.getIntrinsicWidth();
        fullHeight = fullStar.getIntrinsicHeight();
        fullWidth = fullStar.getIntrinsicWidth();
        starSpacing = DrawUtils2.dpToPx(getContext(), 22.0F);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        // The mode is read from heightMeasureSpec. EXACTLY keeps the given height, and any other
        // mode uses the lit star's intrinsic height.
        final int widthMode = MeasureSpec.getMode(heightMeasureSpec);
        switch (widthMode) {
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
                height = fullHeight;
                break;
            case MeasureSpec.EXACTLY:
                height = MeasureSpec.getSize(heightMeasureSpec);
                break;
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        layoutStars();
    }

    /**
     * Fits five stars into viewWidth. It first tries 22dp gaps, then halves the gap, then scales
     * the stars down. Example with 60px stars and 66px gaps: width 564 fits as is; width 500 drops
     * the gaps to 33 (total 432); width 400 gives star width (400-132)/5 = 53 and scale 53/60 ≈
     * 0.88.
     */
    private void layoutStars() {
        this.centerY = viewHeight / 2;
        // Sizes and spacing are reset from the drawables on each pass so that a shrink from an
        // earlier, narrower pass does not compound.
        emptyHeight = emptyStar.getIntrinsicHeight();
        emptyWidth = emptyStar.getIntrinsicWidth();
        fullHeight = fullStar.getIntrinsicHeight();
        fullWidth = fullStar.getIntrinsicWidth();
        starSpacing = DrawUtils2.dpToPx(getContext(), 22.0F);
        int sumWidth = 5 * fullWidth + 4 * starSpacing;
        if (viewWidth < sumWidth) {
            starSpacing = starSpacing / 2;
            sumWidth = 5 * fullWidth + 4 * starSpacing;
            if (viewWidth < sumWidth) {
                int width = (viewWidth - 4 * starSpacing) / 5;
                float scale = width * 1f / fullWidth;
                emptyWidth = (int) (emptyWidth * scale);
                emptyHeight = (int) (emptyHeight * scale);
                fullHeight = (int) (fullHeight * scale);
                fullWidth = width;
            }
        }
        // The row is centred: with width 432, star width 60 and gap 33, the first centre is
        // (432-240-132)/2 = 30 and the last is 30 + 4*93 = 402, which leaves 30px at each side.
        firstStarX = (viewWidth - 4 * emptyWidth - 4 * starSpacing) / 2;
        starStep = emptyWidth + starSpacing;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE){
            selectStarByX(event.getX());
        }
        // Returning true consumes the down event, so later move events in the gesture also reach
        // this view.
        return true;
    }

    /**
     * Each star owns a band starStep wide centred on it, starting at left. Example with first
     * centre 30 and step 93: left = -16, and x = 100 gives ceil(116/93) = 2. Touches left of the
     * bands give 1, and touches past the fifth band keep the default 5, so touch never clears the
     * rating.
     */
    private void selectStarByX(float eventX) {
        int selectNum = 5;
        int left = firstStarX - starStep / 2;
        if(eventX <= left){
            selectNum = 1;
        }else {
            int num = (int)Math.ceil((eventX - left)/starStep);
            if(num <= 5){
                selectNum = num;
            }
        }
        setSelectStarNum(selectNum);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int starX = firstStarX;
        for (int i = 0; i < 5; i++) {
            // Lit stars are sized from fullWidth and fullHeight times starScale around the star
            // centre, so a scale above 1 can draw past the unlit footprint.
            if (i < selectedNum || forceLit) { // 点亮
                int halfHeight = (int) ((fullHeight / 2) * starScale);
                int halfWidth = (int) ((fullWidth / 2) * starScale);
                fullStar.setBounds(starX - halfWidth, centerY - halfHeight, starX + halfWidth, centerY + halfHeight);
                fullStar.setAlpha(starAlpha);
                fullStar.draw(canvas);
            }
            // The unlit star is drawn for unselected positions. In forced-lit mode it is also
            // drawn, after the lit one, whenever starAlpha is not fully opaque.
            if (!forceLit && i >= selectedNum || forceLit && starAlpha != 255) {
                emptyStar.setBounds(starX - emptyWidth / 2, centerY - emptyHeight / 2,
                        starX + emptyWidth / 2, centerY + emptyHeight / 2);
                emptyStar.draw(canvas);
            }
            starX += starStep;
        }
    }

    public void setStarScale(float scale) {
        this.starScale = scale;
        invalidate();
    }

    public void setStarAlpha(float starAlpha) {
        // Maps a 0–1 fraction to 0–255 by flooring, for example 0.5 becomes 127.
        this.starAlpha = (int) Math.floor(255 * starAlpha);
        invalidate();
    }

    public int getLastStarY() {
        // Bottom edge of this view in the parent's coordinates.
        return getTop() + viewHeight;
    }

    public int getLastStarX() {
        // Because the layout is symmetric, viewWidth - firstStarX is the last star's centre. The
        // result is that centre in the parent's coordinates.
        return getLeft() + viewWidth - firstStarX;
    }

    public void setForceLit(boolean forceLit) {
        this.forceLit = forceLit;
    }

    /**
     * Negative counts become 0 and counts above 6 become 5. The listener gets the new and old
     * counts before the field changes, and only when they differ.
     */
    public void setSelectStarNum(int num) {
        if(num < 0) num = 0;
        else if(num > 6) num = 5;
        if(selectedNum != num){
            if(listener != null){
                listener.onRateChanged(num, selectedNum);
            }
            selectedNum = num;
            invalidate();
        }
    }

    public int getSelectStarNum() {
        return selectedNum;
    }

    public void setOnRateBarChangeListener(OnRateBarChangeListener onRateBarChangeListener) {
        this.listener = onRateBarChangeListener;
    }

    public static interface OnRateBarChangeListener{
        void onRateChanged(int num, int previousNum);
    }
}
