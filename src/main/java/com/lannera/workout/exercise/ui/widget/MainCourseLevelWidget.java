/*
 * A rounded course card. After inflation it looks up its thumbnail, title and three
 * FitInfoItemWidget entries. setBaseInfo then fills them from a CourseInfo: the title, a thumbnail
 * loaded through CourseImageLoader, calories with the kcal label, duration with the min label, and
 * the display difficulty.
 */
package com.lannera.workout.exercise.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.course.CourseImageLoader;
import com.lannera.workout.exercise.model.bean.CourseInfo;
import com.lannera.workout.exercise.ui.widget.training.FitInfoItemWidget;

public class MainCourseLevelWidget extends RoundFrameLayout {

    private ImageView thumbView;
    private TextView titleView;
    private FitInfoItemWidget levelWidget, durationWidget, kcalWidget;

    public MainCourseLevelWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child views are bound only after inflation, so setBaseInfo must not be called before
        // onFinishInflate.
        thumbView = (ImageView) findViewById(R.id.thumb);
        titleView = (TextView) findViewById(R.id.title);
        levelWidget = (FitInfoItemWidget) findViewById(R.id.level);
        durationWidget = (FitInfoItemWidget) findViewById(R.id.duration);
        kcalWidget = (FitInfoItemWidget) findViewById(R.id.kcal);
    }

    public void setBaseInfo(CourseInfo mCourseInfo) {
        titleView.setText(mCourseInfo.getTitle());
        CourseImageLoader.loadImage(getContext(), mCourseInfo.getThumb(), thumbView);
        // The number and the unit label are joined with a space, for example a course with 120
        // calories shows 120 followed by the kcal string.
        kcalWidget.setTitle(mCourseInfo.getCalories() + " " + getContext().getResources().getString(R.string.kcal));
        durationWidget.setTitle(mCourseInfo.getDuration() + " " + getContext().getResources().getString(R.string.min));
        // The level entry shows the course's display difficulty text as given, with no unit added.
        levelWidget.setTitle(mCourseInfo.getShowDifficulty());
    }
}
