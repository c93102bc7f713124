/*
 * A fixed-width card that shows one recommended course: thumbnail, title, level, duration,
 * calories and an optional suggested badge. The width is worked out once from the screen width and
 * applied to each card in onFinishInflate. bind fills the child views and therefore has to run
 * after inflation.
 */
package com.lannera.workout.exercise.ui.widget.training;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.course.CourseImageLoader;
import com.lannera.workout.exercise.model.bean.CourseInfo;
import com.lannera.workout.exercise.tools.util.DrawUtils2;
import com.lannera.workout.exercise.ui.widget.RoundFrameLayout;

public class RecommendCourseWidget extends FrameLayout {
    private ImageView thumbView;
    private TextView titleText;
    private RoundFrameLayout container;
    private TextView levelText;
    private TextView durationText;
    private TextView kcalText;
    private View suggestedView;

    /**
     * Static, so it is computed by the first card constructed and then reused by every later card.
     */
    private static int cardWidth;

    public RecommendCourseWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (cardWidth == 0) {
            // The screen width minus 32 dp. Example: on a 1080-pixel-wide screen at 3x density,
            // the card is 1080 - 96 = 984 pixels.
            cardWidth = DrawUtils2.getScreenWidth() - DrawUtils2.dpToPx(context, 32.0F);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Uses the layout params that are already set at this point and replaces only the width
        // with the shared card width.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = cardWidth;
        this.setLayoutParams(params);
        thumbView=findViewById(R.id.iv_thumb);
        titleText=findViewById(R.id.tv_course_title);
        container=findViewById(R.id.container);
        levelText=findViewById(R.id.tv_level);
        durationText=findViewById(R.id.tv_duration);
        kcalText=findViewById(R.id.tv_kcal);
        suggestedView=findViewById(R.id.fy_course_suggested);
    }

    public void bind(CourseInfo courseInfo, boolean canSuggest) {
        titleText.setText(courseInfo.getTitle());
        CourseImageLoader.loadImage(getContext(), courseInfo.getThumb(), thumbView);
        kcalText.setText(getContext().getString(R.string.course_kcals, courseInfo.getCalories()));
        durationText.setText(getContext().getString(R.string.course_duration, courseInfo.getDuration()));
        levelText.setText(courseInfo.getShowDifficultyStr(getContext()));
        // INVISIBLE keeps the badge's space when there is no suggestion, so cards with and without
        // the badge keep the same layout.
        suggestedView.setVisibility(canSuggest?VISIBLE:INVISIBLE);
    }

    /**
     * Gives callers the rounded container to work with directly.
     */
    public RoundFrameLayout getContainer() {
        return container;
    }
}
