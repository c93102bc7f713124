/*
 * Draws a horizontal ruler of numbered ticks and lets the user pick one value by dragging or
 * tapping. The ruler shows up to seven slots at a time. Touch events in onTouchEvent feed
 * scrollOffset, and advanceSelection turns that offset into changes of selectedIndex and
 * firstIndex, the start of the visible window. onDraw reads the same shared state to draw the
 * ticks. While scrolling, the selected tick shrinks and its neighbour grows in proportion to the
 * offset. Value animators drive snapping, window shifts and a translucent highlight band, and each
 * animator writes the same fields that onDraw reads.
 */
package com.lannera.workout.exercise.ui.widget.goal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.tools.util.DrawUtils2;

public class GoalSelectScrollView extends View {
    private Paint linePaint, textPaint, highlightPaint;
    /**
     * Pixel sizes worked out once in the constructor from dp and sp values, so they follow the
     * screen density at creation time.
     */
    private int thinStrokeWidth, tickLength, textSize, itemSpacing, textBaseline, thickStrokeWidth,
            selectedTickLength, selectedTextSize, selectedTextBaseline, highlightTop, highlightHeight, revealWidth,
            touchSlop, touchDownX;
    /**
     * scrollOffset is the drag distance since the last selection step. It is positive toward the
     * next item, and reaching plus or minus itemSpacing moves the selection one step.
     */
    private float scrollOffset, lastTouchX, itemHitWidth, downX;
    /**
     * selectedIndex and firstIndex are absolute indexes into values. firstIndex is the item shown
     * in slot 0, and startX is the x of that slot, which the window-shift animations move.
     */
    private int visibleCount = 7, startX, screenWidth, selectedColor = 0xff888ba3, normalColor = 0xff888ba3,
            lineColor = 0x99ff0000, highlightColor = 0x33888ba3, selectedTextColor = 0xffffffff,
            selectedIndex = 4, firstIndex = 0;
    /**
     * hasPrevious and hasNext gate dragging, so the offset only grows toward an item that exists.
     * animating stops two window shifts from overlapping.
     */
    private boolean scrolling, dragged, highlighted, revealing, animating, showLeftNeighbor, showRightNeighbor, hasPrevious = false,
            hasNext = true;
    private int itemCount = 7;
    private int[] values;

    public GoalSelectScrollView(Context context) {
        this(context, null);
    }

    public GoalSelectScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoalSelectScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //parse attrs
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GoalSelectScrollView);
        // Styleable index 0 gives the item count and index 1 an optional int-array resource. When
        // the array is present, its length replaces the count.
        itemCount = a.getInt(0, 7);
        int valuesId = a.getResourceId(1, 0);
        if (valuesId != 0) {
            values = a.getResources().getIntArray(valuesId);
        }
        // Without an array, the values are 1 to itemCount, so getCurrentValuePosition returns the
        // index plus one.
        if (values == null) {
            values = new int[itemCount];
            for (int i = 0; i < itemCount; i++) values[i] = i + 1;
        } else {
            itemCount = values.length;
        }
        a.recycle();

        //init data
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        startX = DrawUtils2.dpToPx(getContext(), 24);
        thinStrokeWidth = DrawUtils2.dpToPx(getContext(), 2);
        tickLength = DrawUtils2.dpToPx(getContext(), 26);
        textSize = DrawUtils2.spToPx(getContext(), 12);
        // Fits seven ticks between startX and the right margin. For example, at 1080 px wide and
        // density 3: (1080 - 138 - 6*6) / 6 + 6 = 157, so the slots run from x 72 to 1014.
        itemSpacing = (metrics.widthPixels - DrawUtils2.dpToPx(getContext(), 46) -
                (visibleCount - 1) * thinStrokeWidth) / (visibleCount - 1) + thinStrokeWidth;
        // The unselected label sits below the thin tick, which starts 16dp down, with a 27dp gap
        // after it.
        textBaseline = DrawUtils2.dpToPx(getContext(), 16)
                + thinStrokeWidth / 2
                + DrawUtils2.dpToPx(getContext(), 27) + tickLength;

        thickStrokeWidth = DrawUtils2.dpToPx(getContext(), 6);
        selectedTickLength = DrawUtils2.dpToPx(getContext(), 54);
        selectedTextSize = DrawUtils2.spToPx(getContext(), 20);
        selectedTextBaseline = DrawUtils2.dpToPx(getContext(), 88);

        //init paints
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(selectedColor);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeWidth(DrawUtils2.dpToPx(getContext(), 2));
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(selectedColor);
        textPaint.setTextAlign(Paint.Align.CENTER);

        //touch highlight paint
        highlightPaint = new Paint();
        highlightPaint.setColor(highlightColor);
        highlightPaint.setAntiAlias(true);
        highlightPaint.setStyle(Paint.Style.FILL);
        highlightTop = DrawUtils2.dpToPx(getContext(), 7);
        highlightHeight = DrawUtils2.dpToPx(getContext(), 46);

        //item hit area
        itemHitWidth = DrawUtils2.dpToPx(getContext(), 40);

        //scroll
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // A release after a drag settles onto a tick. A release without a drag counts as a
                // tap at the last known x.
                if (scrolling) {
                    scrolling = false;
                    snapToNearest();
                } else selectItemAt(lastTouchX); //touch

                break;
            case MotionEvent.ACTION_MOVE:
                // The slop is compared against the movement since the down.
                if (Math.abs(event.getX() - downX) > touchSlop) {
                    scrolling = true;
                    dragged = true;
                }

                // Once the slop is passed, scrolling stays true until up or cancel, so small moves
                // after that still scroll.
                if (scrolling) {
                    // Finger movement is added only toward a side that still has an item, so the
                    // offset cannot build up past either end.
                    if (event.getX() - lastTouchX > 0 && hasNext) {
                        scrollOffset += event.getX() - lastTouchX;
                        advanceSelection();
                    } else if (event.getX() - lastTouchX < 0 && hasPrevious) {
                        scrollOffset += event.getX() - lastTouchX;
                        advanceSelection();
                    }
                }
                // lastTouchX is updated on every move, so each move adds only the change since the
                // previous event.
                lastTouchX = event.getX();
                break;
            case MotionEvent.ACTION_CANCEL:
                // The gesture was taken away, so a drag settles as on release and no tap is made.
                if (scrolling) {
                    scrolling = false;
                    snapToNearest();
                }
                break;
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                downX = event.getX();
                // touchDownX is the centre of the highlight band that onDraw grows out from the
                // touch point.
                touchDownX = (int) event.getX();
                //start reveal animation
                startRevealAnimation();
                break;
            default:
                break;
        }
        return true;
    }

    private void selectItemAt(float touchX) {
        // Hit-tests each filled slot against a band of itemHitWidth centred on its tick. The
        // bounds are strict, so a touch exactly on an edge selects nothing.
        for (int i = 0; i < visibleCount && firstIndex + i < itemCount; i++) {
            float itemCenter = startX + itemSpacing * i;
            float hitLeft = itemCenter - itemHitWidth / 2;
            float hitRight = itemCenter + itemHitWidth / 2;
            if (touchX > hitLeft && touchX < hitRight) {
                selectedIndex = firstIndex + i;

                hasPrevious = true;
                hasNext = true;
                // With one item, index 0 is also the last index, but only hasPrevious is cleared
                // here.
                if (selectedIndex == 0) hasPrevious = false;
                else if (selectedIndex == itemCount - 1) hasNext = false;

                invalidate();
                // Tapping the first or last visible slot also slides the window by one, so the new
                // selection is not left at the edge while more items lie beyond it.
                if (i == 0 && firstIndex > 0) {
                    //scroll to previous
                    animateScrollBackward();
                } else if (i == visibleCount - 1 && selectedIndex < itemCount - 1) {
                    //scroll to next
                    animateScrollForward();
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // dragged stays true from the first move past the slop until the snap animation ends, so
        // the band follows the touch for the whole gesture.
        if (dragged) {
            //draw highlight
            int revealLeft = touchDownX - revealWidth >= 0 ? touchDownX - revealWidth : 0;
            int revealBottom = highlightTop + highlightHeight;
            int revealRight = touchDownX + revealWidth <= screenWidth ? touchDownX + revealWidth : screenWidth;
            canvas.drawRect(revealLeft, highlightTop, revealRight, revealBottom, highlightPaint);
        }

        // sliding is the slot of the neighbour that grows during a drag. The selected branch draws
        // that slot in its growing style, so the plain branch skips it to avoid drawing it twice.
        int sliding = -1;
        if (scrollOffset > 0) {
            //next
            showRightNeighbor = true;
            showLeftNeighbor = false;
        } else if (scrollOffset < 0) {
            //previous
            showRightNeighbor = false;
            showLeftNeighbor = true;
        } else {
            showLeftNeighbor = false;
            showRightNeighbor = false;
        }

        if (scrollOffset != 0) {
            if (showLeftNeighbor) sliding = selectedIndex - firstIndex - 1;
            if (showRightNeighbor) sliding = selectedIndex - firstIndex + 1;
        } else sliding = -1;

        int x = startX;
        int y = DrawUtils2.dpToPx(getContext(), 16) + thinStrokeWidth / 2;
        for (int i = 0; i < visibleCount && firstIndex + i < itemCount; i++) {
            // With fewer items than slots, the slots past the last item stay empty.
            if (i == selectedIndex - firstIndex) {
                // During a drag, the selected tick and the neighbour on the side of the offset are
                // drawn with sizes and colours interpolated by the getters below. When the offset
                // is zero, the selected tick gets its fixed thick style.
                if (scrollOffset != 0) {
                    //selected item in scrolling
                    textPaint.setColor(getSelectedTextColor());
                    textPaint.setTextSize(getSelectedTextSize());
                    canvas.drawText(values[firstIndex + i] + "", x, getSelectedTextBaseline(), textPaint);

                    linePaint.setStrokeWidth(getSelectedStrokeWidth());
                    linePaint.setColor(getSelectedLineColor());
                    // Centres the shrinking tick within the full selected height. At density 3:
                    // (162 + 18 - 162) / 2 = 9 at rest, and (180 - 78) / 2 = 51 when the offset
                    // reaches a full itemSpacing.
                    int selectedTickTop = (selectedTickLength + thickStrokeWidth - getSelectedTickHeight()) / 2;
                    canvas.drawLine(x, selectedTickTop, x, selectedTickTop + getSelectedTickHeight(), linePaint);

                    //draw neighbors in scrolling
                    int neighborTickTop = (selectedTickLength + thickStrokeWidth - getNeighborTickHeight()) / 2;
                    linePaint.setStrokeWidth(getNeighborStrokeWidth());
                    linePaint.setColor(getNeighborLineColor());
                    textPaint.setColor(getNeighborTextColor());
                    textPaint.setTextSize(getNeighborTextSize());
                    // The bounds check keeps values[firstIndex + i + 1] inside the array when the
                    // last item is selected.
                    if (showRightNeighbor && selectedIndex < itemCount - 1) {
                        canvas.drawLine(x + itemSpacing, neighborTickTop, x + itemSpacing, neighborTickTop + getNeighborTickHeight(), linePaint);
                        canvas.drawText(values[firstIndex + i + 1] + "", x + itemSpacing, getNeighborTextBaseline(), textPaint);
                    }
                    if (showLeftNeighbor && selectedIndex > 0) {
                        canvas.drawLine(x - itemSpacing, neighborTickTop, x - itemSpacing, neighborTickTop + getNeighborTickHeight(), linePaint);
                        canvas.drawText(values[firstIndex + i - 1] + "", x - itemSpacing, getNeighborTextBaseline(), textPaint);
                    }
                } else {
                    linePaint.setColor(lineColor);
                    linePaint.setStrokeWidth(thickStrokeWidth);
                    canvas.drawLine(x, thickStrokeWidth / 2, x, selectedTickLength, linePaint);
                    textPaint.setColor(selectedTextColor);
                    textPaint.setTextSize(selectedTextSize);
                    canvas.drawText(values[firstIndex + i] + "", x, selectedTextBaseline, textPaint);

                    if (highlighted) {
                        //draw selected highlight
                        touchDownX = x;
                        int selectedRevealLeft = touchDownX - revealWidth >= 0 ? touchDownX - revealWidth : 0;
                        int selectedRevealBottom = highlightTop + highlightHeight;
                        int selectedRevealRight = touchDownX + revealWidth <= screenWidth ? touchDownX + revealWidth : screenWidth;
                        canvas.drawRect(selectedRevealLeft, highlightTop, selectedRevealRight, selectedRevealBottom, highlightPaint);
                    }
                }
            } else if (i != sliding) {
                // Plain ticks reset both paints on each slot, because the selected branch changes
                // colour, width and text size on the shared paints.
                linePaint.setColor(selectedColor);
                linePaint.setStrokeWidth(thinStrokeWidth);
                canvas.drawLine(x, y, x, tickLength + y, linePaint);
                textPaint.setColor(normalColor);
                textPaint.setTextSize(textSize);
                canvas.drawText(values[firstIndex + i] + "", x, textBaseline, textPaint);
            }
            // Slots are spaced evenly from startX, so moving startX slides the whole row during
            // the window-shift animations.
            x += itemSpacing;
        }
    }

    /**
     * Sets the selection from code without animating, and moves the window as described below. An
     * index at or past itemCount changes only hasPrevious and hasNext.
     */
    public void setSelectedIndex(int selected) {
        hasPrevious = true;
        hasNext = true;
        if (selected == 0) hasPrevious = false;
        else if (selected == itemCount - 1) hasNext = false;

        if (selected < itemCount) {
            // Moves the window only when the selection would fall in or past the last slot. The
            // last item goes to the last slot. Any other item goes to the second-to-last slot,
            // leaving one neighbour visible. With 10 items, selecting 6 gives firstIndex 1, and
            // selecting 9 gives firstIndex 3. Below slot 6, firstIndex keeps its current value,
            // unless the selection lies before it, which then moves to the first slot.
            if (itemCount > visibleCount && selected >= visibleCount - 1)
                if (selected == itemCount - 1) firstIndex = selected - visibleCount + 1;
                else firstIndex = selected - visibleCount + 2;
            // This also covers items at or below slot 5 when the window had been moved further on,
            // so the selection is always inside the window.
            if (selected < firstIndex) firstIndex = selected;
            selectedIndex = selected;

            invalidate();
        }
    }

    /**
     * Turns the current scrollOffset into at most one selection step per call. Near the window
     * edges, it starts a window shift when half a step has been dragged.
     */
    private void advanceSelection() {
        // Slot 5 is the second-to-last of the seven slots. Dragging half a step past it slides the
        // window forward. The offset is not reset here, so later calls, made while animating is
        // true, fall through and take the step.
        if (selectedIndex == firstIndex + 5 && scrollOffset >= itemSpacing / 2 && !animating && selectedIndex < itemCount - 2) {
            animateScrollForward();
        } else if (selectedIndex == firstIndex + 1 && scrollOffset <= -itemSpacing / 2 && !animating && selectedIndex > 1) {
            animateScrollBackward();
        } else {
            //check next position
            if (scrollOffset >= itemSpacing && selectedIndex < itemCount - 1) {
                // Only one step is taken, and the offset is then set to 0, so any surplus is
                // dropped. With a spacing of 157, an offset of 200 gives one step and an offset of
                // 0.
                selectedIndex += 1;
                // Keeps the selection in the last slot if it steps past the window without a shift
                // animation.
                if (selectedIndex >= firstIndex + visibleCount) {
                    //shift first item
                    firstIndex = selectedIndex - visibleCount + 1;
                }
                hasPrevious = true;
                if (selectedIndex == itemCount - 1) hasNext = false;

                scrollOffset = 0;
            }

            //check previous position
            if (scrollOffset <= -itemSpacing && selectedIndex > 0) {
                // The backward check runs after the forward one. Because the forward step sets the
                // offset to 0, both cannot fire in the same call.
                selectedIndex -= 1;
                if (selectedIndex < firstIndex) {
                    //shift first item
                    firstIndex -= 1;
                }
                hasNext = true;
                if (selectedIndex == 0) hasPrevious = false;

                scrollOffset = 0;
            }
            invalidate();
        }
    }

    /**
     * Animates the offset over 100 ms to a full step when more than half a step was dragged,
     * otherwise back to 0. Each frame passes through advanceSelection, which takes the step when
     * the final value of plus or minus itemSpacing is reached.
     */
    private void snapToNearest() {
        ValueAnimator fadeAnim;
        if (Math.abs(scrollOffset) > itemSpacing / 2) {
            if (scrollOffset > 0) {//next
                fadeAnim = ValueAnimator.ofFloat(scrollOffset, itemSpacing);
            } else {//previous
                fadeAnim = ValueAnimator.ofFloat(scrollOffset, -itemSpacing);
            }
        } else {
            //back to original position
            fadeAnim = ValueAnimator.ofFloat(scrollOffset, 0);
        }
        fadeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollOffset = (float) animation.getAnimatedValue();
                advanceSelection();
            }
        });
        fadeAnim.setDuration(100);
        fadeAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // At the end, the drag band is swapped for the selection highlight, which
                // hideHighlight then shrinks away.
                dragged = false;
                highlighted = true;
                hideHighlight();
            }
        });
        fadeAnim.start();
    }

    /**
     * These getters interpolate linearly by t = |scrollOffset| / itemSpacing, from 0 to 1.
     * Selected values move from the selected style toward the plain style, and neighbour values
     * move the other way. For example, with 60 px and 36 px text and half a step dragged, both
     * labels are 48 px.
     */
    private int getSelectedTickHeight() {
        return (int) (selectedTickLength - (selectedTickLength - tickLength) *
                (Math.abs(scrollOffset) / itemSpacing));
    }

    private int getNeighborTickHeight() {
        return (int) (tickLength + (selectedTickLength - tickLength) *
                (Math.abs(scrollOffset) / itemSpacing));
    }

    private int getSelectedStrokeWidth() {
        return (int) (thickStrokeWidth - (thickStrokeWidth - thinStrokeWidth) *
                (Math.abs(scrollOffset) / itemSpacing));
    }

    private int getNeighborStrokeWidth() {
        return (int) (thinStrokeWidth + (thickStrokeWidth - thinStrokeWidth) *
                (Math.abs(scrollOffset) / itemSpacing));
    }

    /**
     * Colours blend by the same ratio, so the selected tick fades from lineColor to selectedColor
     * as the neighbour does the reverse.
     */
    private int getSelectedLineColor() {
        return blendColor(Math.abs(scrollOffset / itemSpacing), lineColor, selectedColor);
    }

    private int getNeighborLineColor() {
        return blendColor(Math.abs(scrollOffset / itemSpacing), selectedColor, lineColor);
    }

    private int getSelectedTextSize() {
        return (int) (selectedTextSize - (selectedTextSize - textSize) *
                (Math.abs(scrollOffset) / itemSpacing));
    }

    private int getNeighborTextSize() {
        return (int) (textSize + (selectedTextSize - textSize) *
                (Math.abs(scrollOffset) / itemSpacing));
    }

    private int getSelectedTextBaseline() {
        return (int) (selectedTextBaseline - (selectedTextBaseline - textBaseline) *
                (Math.abs(scrollOffset) / itemSpacing));
    }

    private int getNeighborTextBaseline() {
        return (int) (textBaseline + (selectedTextBaseline - textBaseline) *
                (Math.abs(scrollOffset) / itemSpacing));
    }

    private int getSelectedTextColor() {
        return blendColor(Math.abs(scrollOffset / itemSpacing), selectedTextColor, normalColor);
    }

    private int getNeighborTextColor() {
        return blendColor(Math.abs(scrollOffset / itemSpacing), normalColor, selectedTextColor);
    }

    /**
     * Slides every tick left by one itemSpacing over 200 ms. It then puts startX back at 24dp and
     * increments firstIndex, so the row ends where the shifted window draws it. Calls made while a
     * shift is running are ignored.
     */
    private void animateScrollForward() {
        if (!animating) {
            final int startPos = startX;
            ValueAnimator animator = android.animation.ValueAnimator.ofInt(0, itemSpacing);
            animator.setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    startX = startPos - (Integer) valueAnimator.getAnimatedValue();
                    invalidate();
                }
            });
            animating = true;
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animating = false;
                    startX = DrawUtils2.dpToPx(getContext(), 24);

                    // When the last item is already selected, the window stays put and only
                    // hasNext is cleared.
                    if (selectedIndex < itemCount - 1) {
                        firstIndex++;
                        invalidate();
                    } else hasNext = false;
                }
            });
            animator.start();
        }
    }

    /**
     * Mirror of animateScrollForward. It slides the row right, then decrements firstIndex, unless
     * the first item is selected.
     */
    private void animateScrollBackward() {
        if (!animating) {
            final int startPos = startX;
            ValueAnimator animator = android.animation.ValueAnimator.ofInt(0, itemSpacing);
            animator.setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    startX = startPos + (Integer) valueAnimator.getAnimatedValue();
                    invalidate();
                }
            });
            animating = true;
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animating = false;
                    startX = DrawUtils2.dpToPx(getContext(), 24);

                    if (selectedIndex > 0) {
                        firstIndex--;
                        invalidate();
                    } else {
                        hasPrevious = false;
                    }
                }
            });
            animator.start();
        }
    }

    /**
     * Widens the highlight band's half-width from 0 to the screen width over 300 ms. The update
     * listener only sets revealWidth, so the band grows as other calls redraw the view. A second
     * touch during the animation does not restart it.
     */
    private void startRevealAnimation() {
        if (!revealing) {
            revealing = true;
            ValueAnimator revealAnim = ValueAnimator.ofInt(0, screenWidth);
            revealAnim.setDuration(300);
            revealAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    revealWidth = (int) animation.getAnimatedValue();
                }
            });
            revealAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    revealing = false;
                }
            });
            revealAnim.start();
        }
    }

    /**
     * After a 100 ms delay, shrinks the band from the screen width to 0 over 200 ms, redrawing
     * each frame. It then clears highlighted, so onDraw stops drawing the selection band.
     */
    private void hideHighlight() {
        ValueAnimator hideAnimation = ValueAnimator.ofInt(screenWidth, 0);
        hideAnimation.setDuration(200);
        hideAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                revealWidth = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        hideAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                highlighted = false;
                invalidate();
            }
        });
        hideAnimation.setStartDelay(100);
        hideAnimation.start();
    }

    /**
     * Interpolates each ARGB channel separately and truncates toward the start value. A ratio of 0
     * gives startColor and 1 gives endColor. At ratio 0.5, red going from 0xff to 0x88 becomes 255
     * + (int)(-119 * 0.5) = 196.
     */
    public int blendColor(float ratio, int startColor, int endColor) {

        int a1 = (startColor >> 24) & 0xff, a2 = (endColor >> 24) & 0xff, a = a1 + (int) ((a2 - a1) * ratio);
        int r1 = (startColor >> 16) & 0xff, r2 = (endColor >> 16) & 0xff, r = r1 + (int) ((r2 - r1) * ratio);
        int g1 = (startColor >> 8) & 0xff, g2 = (endColor >> 8) & 0xff, g = g1 + (int) ((g2 - g1) * ratio);
        int b1 = startColor & 0xff, b2 = endColor & 0xff, b = b1 + (int) ((b2 - b1) * ratio);

        return a << 24 | r << 16 | g << 8 | b;
    }

    /**
     * Returns the window to its first position and clears any drag offset. selectedIndex and the
     * end flags are left unchanged.
     */
    public void reset() {
        scrollOffset = 0;
        startX = DrawUtils2.dpToPx(getContext(), 24);
        firstIndex = 0;
        invalidate();
    }

    public int getCurrentPosition() {
        return selectedIndex;
    }

    /**
     * Returns the value shown at the selected tick, not its index.
     */
    public int getCurrentValuePosition() {
        return values[selectedIndex];
    }
}
