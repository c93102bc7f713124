/*
 * Shows one training-camp card in the recommendation list. onFinishInflate caches the inflated
 * child views and fixes the card width, and bindCamp fills them from a TrainCamp: cover, title,
 * level, week count, calories and the suggested tag. The rounded container is exposed so the list
 * can change its corner radii.
 */
package com.lannera.workout.exercise.ui.widget.training;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.course.CourseImageLoader;
import com.lannera.workout.exercise.model.bean.TrainCamp;
import com.lannera.workout.exercise.tools.util.DrawUtils2;
import com.lannera.workout.exercise.ui.widget.RoundFrameLayout;

public class RecommendPlanWidget extends FrameLayout {
  private RoundFrameLayout container;
  private ImageView coverImage;
  private TextView titleView;
  private TextView levelView;
  private View suggestedTag;

  private TextView kcalView;
  private TextView durationView;
  /**
   * Shared by every instance and computed only by the first constructor: screen width minus the
   * pixels for 32dp. For example, 1080 - 96 = 984 when dpToPx gives 96.
   */
  private static int cardWidth;

  public RecommendPlanWidget(Context context, AttributeSet attrs) {
    super(context, attrs);
    if (cardWidth == 0) {
      cardWidth = DrawUtils2.getScreenWidth() - DrawUtils2.dpToPx(context, 32.0F);
    }
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // getLayoutParams() must already be non-null when inflation finishes. The width is overwritten
    // so every card spans the same static width.
    ViewGroup.LayoutParams params = getLayoutParams();
    params.width = cardWidth;
    setLayoutParams(params);

    coverImage = (ImageView) findViewById(R.id.image);
    container = (RoundFrameLayout) findViewById(R.id.container);
    titleView = (TextView) findViewById(R.id.course_title);
    levelView = (TextView) findViewById(R.id.tv_course_level);
    durationView = (TextView) findViewById(R.id.course_duration);
    kcalView = (TextView) findViewById(R.id.course_kcal);
    suggestedTag = findViewById(R.id.fy_course_suggested);
  }

  public void bindCamp(TrainCamp trainCamp, boolean suggested) {
    CourseImageLoader.loadImageWithCache(getContext(), trainCamp.getTraincampBgOuter(), coverImage,
      false);

    titleView.setText(trainCamp.getName());
    int kcalNum = trainCamp.getKcal();
    // duration in weeks, rounded up
    int duration = 1;
    // Zero days falls back to one week. Otherwise adding 6 before integer division rounds up, so 7
    // days gives 1, 8 gives 2 and 14 gives 2.
    if (trainCamp.getDaysNum() != 0) {
      duration = (trainCamp.getDaysNum() + 6) / 7;
    }

    durationView.setText(
      getContext().getString(R.string.course_week, duration));
    kcalView.setText(
      getContext().getString(R.string.course_kcals, kcalNum));

    levelView.setText(trainCamp.getLevel());

    // INVISIBLE rather than GONE keeps the tag's space, so suggested and plain cards lay out
    // alike.
    suggestedTag.setVisibility(suggested ? VISIBLE : INVISIBLE);
  }

  public RoundFrameLayout getContainer() {
    return container;
  }
}
