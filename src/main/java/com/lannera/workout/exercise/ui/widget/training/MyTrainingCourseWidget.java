/*
 * A rounded card for one course in the user's training list. It finds its child views once after
 * XML inflation. setData fills in the title, the formatted duration, calories and difficulty text,
 * and the course thumbnail as background. setIsShowDivider toggles a divider view inside the card.
 */
package com.lannera.workout.exercise.ui.widget.training;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.course.CourseImageLoader;
import com.lannera.workout.exercise.model.bean.CourseInfo;
import com.lannera.workout.exercise.ui.widget.RoundFrameLayout;

public class MyTrainingCourseWidget extends RoundFrameLayout {

    private TextView titleView;
    private TextView durationView;
    private TextView kcalView;
    private TextView levelView;
    private ImageView bgView;
    private View dividerView;

    public MyTrainingCourseWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does not inflate anything itself; the ids below must exist in the XML that declares this
     * widget, or the fields stay null.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bgView = (ImageView) findViewById(R.id.iv_course_bg);
        titleView = (TextView) findViewById(R.id.tv_course_title);
        durationView = (TextView) findViewById(R.id.tv_course_duration);
        kcalView = (TextView) findViewById(R.id.tv_course_kcal);
        levelView = (TextView) findViewById(R.id.tv_course_level);
        dividerView = findViewById(R.id.vw_divider);
    }

    /**
     * Needs a non-null course, and onFinishInflate must have run. Duration and calories go into
     * the course_duration and course_kcals format strings.
     */
    public void setData(CourseInfo info) {
        titleView.setText(info.getTitle());
        durationView.setText(getContext().getString(R.string.course_duration, info.getDuration()));
        kcalView.setText(getContext().getString(R.string.course_kcals, info.getCalories()));
        levelView.setText(info.getShowDifficultyStr(getContext()));
        CourseImageLoader.loadImage(getContext(),info.getThumb(), bgView);
    }

    /**
     * GONE, not INVISIBLE, so a hidden divider takes no space.
     */
    public void setIsShowDivider(boolean isShowDivider) {
        dividerView.setVisibility(isShowDivider ? View.VISIBLE : View.GONE);
    }
}
