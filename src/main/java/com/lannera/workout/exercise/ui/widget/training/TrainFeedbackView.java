/*
 * Draws a 20-tick difficulty slider with a tip line above it and two end labels below, and lets
 * the user drag a thumb along it. The constructor loads sizes and strings and works out the fixed
 * track width and vertical layout, and onMeasure centers the track horizontally. Touch events move
 * selectedIndex and thumbX, snapping to a tick on release. Ticks, thumb and tip take one of five
 * colors, each covering four consecutive ticks, and getSelectNumber reports the chosen tick.
 */
package com.lannera.workout.exercise.ui.widget.training;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.tools.util.TypefaceCache;

public class TrainFeedbackView extends View {
  /**
   * Indexed by tick / 4, so ticks 0-3 use the first color and ticks 16-19 the last.
   */
  private int[] colors = {
    Color.parseColor("#69db86"),
    Color.parseColor("#9cdc61"),
    Color.parseColor("#f4cf4a"),
    Color.parseColor("#ef8f3b"),
    Color.parseColor("#eb5739")
  };
  private int neutralColor = Color.parseColor("#888ba3");
  private int segmentCount = 20;
  /**
   * Starting tick before any touch; 9 / 4 selects the third color band and tip.
   */
  private int selectedIndex = 9;
  private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private int normalLineHeight;
  private int lastLineHeight;
  private int selectLineHeight;
  private int normalLineWidth;
  private int lastLineWidth;
  private int selectLineWidth;
  private int dividerWidth;
  private int topTextSize;
  private int bottomTextSize;
  private int textGap;
  private String[] tips;
  private String easyLabel;
  private String hardLabel;
  private int leftX;
  private int rightX;
  private int totalWidth;
  private int textHeight;
  private int lineTop;
  private int lineBottom;
  private int totalHeight;
  private int measuredWidth;
  private Rect textBounds = new Rect();

  private int thumbX;

  public TrainFeedbackView(Context context, AttributeSet attrs) {
    super(context, attrs);
    textPaint.setTypeface(
        TypefaceCache.getTypeface("fonts/Roboto-Regular.ttf"));
    linePaint.setStyle(Paint.Style.STROKE);
    linePaint.setStrokeCap(Paint.Cap.ROUND);
    Resources res = context.getResources();
    normalLineHeight = res.getDimensionPixelSize(R.dimen.train_feedback_normal_line);
    lastLineHeight = res.getDimensionPixelSize(R.dimen.train_feedback_last_line);
    selectLineHeight = res.getDimensionPixelSize(R.dimen.train_feedback_select_line);
    normalLineWidth = res.getDimensionPixelSize(R.dimen.train_feedback_normal_line_width);
    lastLineWidth = res.getDimensionPixelSize(R.dimen.train_feedback_last_line_width);
    selectLineWidth = res.getDimensionPixelSize(R.dimen.train_feedback_select_line_width);
    dividerWidth = res.getDimensionPixelSize(R.dimen.train_feedback_divider);
    topTextSize = res.getDimensionPixelSize(R.dimen.train_feedback_top_front_size);
    bottomTextSize = res.getDimensionPixelSize(R.dimen.train_feedback_bottom_front_size);
    textGap = res.getDimensionPixelSize(R.dimen.train_feedback_top_front_divider);
    easyLabel = res.getString(R.string.train_feedback_easy);
    hardLabel = res.getString(R.string.train_feedback_hard);
    tips = res.getStringArray(R.array.train_feedback_tips);
    // Adds nineteen gaps, eighteen interior ticks and two end ticks. For example, divider 10,
    // normal 4 and end 6 give 190 + 72 + 12 = 274.
    totalWidth =
        dividerWidth * (segmentCount - 1) + normalLineWidth * (segmentCount - 2) + lastLineWidth * 2;
    setMinimumWidth(totalWidth);
    // Must run after tips is loaded, since it measures tips[0]. The tip occupies the top, the
    // track sits one gap below it, and the labels sit one more gap below the track.
    textHeight = getTopTextHeight();
    lineTop = textHeight + textGap;
    lineBottom = lineTop + selectLineHeight;

    totalHeight = lineBottom + textGap + getBottomTextHeight();
    setMinimumHeight(totalHeight);
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    measuredWidth = getMeasuredWidth();
    // leftX is the center of the first end tick once the track is centered. For example, width
    // 374, track 274 and end 6 give 50 + 3 = 53, and rightX = 374 - 53 - 3 = 318.
    leftX = (measuredWidth - totalWidth) / 2 + lastLineWidth / 2;
    rightX = measuredWidth - leftX - lastLineWidth / 2;
    computeThumbX();
  }

  boolean dragging;

  @Override public boolean onTouchEvent(MotionEvent event) {
    int action = event.getAction();
    int x = (int) event.getX();
    // Clamped so the selection and the thumb never leave the track.
    if (x < leftX) {
      x = leftX;
    }
    if (x > rightX) {
      x = rightX;
    }
    switch (action) {
      case MotionEvent.ACTION_DOWN:
        // A drag only starts when the press lands within the track's vertical band. The parent is
        // then told not to intercept, so it cannot take over the gesture.
        if (event.getY() < lineTop || event.getY() > lineBottom) {
          dragging = false;
        } else {
          dragging = true;
          getParent().requestDisallowInterceptTouchEvent(true);
          moveThumb(x);
        }
        break;
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        if (dragging) {
          snapThumb(x);
        }
        break;
      case MotionEvent.ACTION_MOVE:
        if (dragging) {
          moveThumb(x);
        }
        break;
    }
    invalidate();
    // Consumes every event, even ones outside the band, and redraws each time.
    return true;
  }

  private void moveThumb(int x) {
    // Follows the finger freely, whereas snapThumb moves the thumb onto the selected tick.
    updateSelection(x);
    thumbX = x;
  }

  private void snapThumb(int x) {
    updateSelection(x);
    computeThumbX();
  }

  private void updateSelection(int x) {
    // Rounds to the nearest tick pitch, then clamps to 0..19. For example, with leftX 53, divider
    // 10 and normal 4, x = 100 gives (47 + 5 + 2) / 14 = 3.
    selectedIndex = (x - leftX + dividerWidth / 2 + normalLineWidth / 2) / (dividerWidth
        + normalLineWidth);
    if (selectedIndex >= segmentCount - 1) {
      selectedIndex = segmentCount - 1;
    } else if (selectedIndex <= 0) {
      selectedIndex = 0;
    }
  }

  private void computeThumbX() {
    // The end ticks pin to leftX and rightX, and an interior tick i uses its own center. For i = 3
    // with the numbers above: 53 + 3 + 30 + 8 + 2 = 96.
    if (selectedIndex >= segmentCount - 1) {
      thumbX = rightX;
    } else if (selectedIndex <= 0) {
      thumbX = leftX;
    } else {
      thumbX = leftX
          + lastLineWidth / 2
          + dividerWidth * selectedIndex
          + normalLineWidth * (selectedIndex - 1)
          + normalLineWidth / 2;
    }
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    drawTip(canvas);
    drawTicks(canvas);
    drawThumb(canvas);
    drawLabels(canvas);
  }

  private void drawTip(Canvas canvas) {
    textPaint.setTextSize(topTextSize);
    textPaint.setColor(colors[selectedIndex / 4]);
    textPaint.setFakeBoldText(true);
    textPaint.setTextAlign(Paint.Align.CENTER);
    // A baseline at the ascent's magnitude puts the top of the text at the top of the view,
    // centered horizontally.
    canvas.drawText(tips[selectedIndex / 4], measuredWidth / 2,
        Math.abs(textPaint.ascent()), textPaint);
  }

  private int getTopTextHeight() {
    textPaint.setTextSize(topTextSize);
    textPaint.setFakeBoldText(true);
    textPaint.setTextAlign(Paint.Align.CENTER);
    String tip = tips[0];
    textPaint.getTextBounds(tip, 0, tip.length(), textBounds);
    return textBounds.height();
  }

  private void drawTicks(Canvas canvas) {
    // Every tick is centered on the track's midline and has its own height.
    float centerY = lineTop + selectLineHeight / 2;
    float startX = leftX;

    for (int i = 0; i < segmentCount; i++) {
      linePaint.setColor(colors[i / 4]);
      float lineX;
      float topY;
      float bottomY;
      float nextX;
      // Interior ticks are stroked at their center, and end ticks are stroked at startX. After
      // each tick, startX moves past its right edge plus one divider.
      if (i != 0 && i != segmentCount - 1) {
        linePaint.setStrokeWidth(normalLineWidth);
        lineX = startX + normalLineWidth / 2;
        topY = centerY - normalLineHeight / 2;
        bottomY = centerY + normalLineHeight / 2;
        nextX = startX + normalLineWidth;
        startX = lineX;
      } else {
        linePaint.setStrokeWidth(lastLineWidth);
        topY = centerY - lastLineHeight / 2;
        bottomY = centerY + lastLineHeight / 2;
        nextX = lastLineWidth / 2 + startX;
        lineX = startX;
      }
      canvas.drawLine(startX, topY, lineX, bottomY, linePaint);
      startX = nextX + dividerWidth;
    }
  }

  private void drawThumb(Canvas canvas) {
    linePaint.setStrokeWidth(selectLineWidth);
    linePaint.setColor(colors[selectedIndex / 4]);
    float startX = thumbX;
    float startY = lineTop + selectLineHeight / 2;
    float stopX = startX;
    // The thumb spans selectLineHeight, running from lineTop to lineBottom.
    float stopY = startY - selectLineHeight / 2;
    startY += selectLineHeight / 2;
    canvas.drawLine(startX, stopY, stopX, startY, linePaint);
  }

  private void drawLabels(Canvas canvas) {
    textPaint.setTextSize(bottomTextSize);
    textPaint.setColor(neutralColor);
    textPaint.setFakeBoldText(false);
    textPaint.setTextAlign(Paint.Align.CENTER);
    textPaint.getTextBounds(easyLabel, 0, easyLabel.length(), textBounds);
    textHeight = textBounds.height();
    // The labels sit half a gap below the track, centered under leftX and rightX.
    float baseline = lineBottom + textGap / 2;
    baseline += Math.abs(textPaint.ascent());
    canvas.drawText(easyLabel, leftX, baseline, textPaint);
    textPaint.setTextAlign(Paint.Align.CENTER);
    canvas.drawText(hardLabel, rightX, baseline, textPaint);
  }

  private int getBottomTextHeight() {
    textPaint.setTextSize(bottomTextSize);
    textPaint.setFakeBoldText(false);
    textPaint.setTextAlign(Paint.Align.LEFT);
    textPaint.getTextBounds(easyLabel, 0, easyLabel.length(), textBounds);
    return textBounds.height();
  }

  public int getSelectNumber() {
    // Always between 0 and segmentCount - 1, because updateSelection clamps it.
    return selectedIndex;
  }
}
