/*
 * Fills a course detail card in one of two layouts, chosen by CourseInfo.isTrainCamp. One shows
 * the train-camp block with vertical stat items. The other shows the fit-info row and a thumbnail
 * image. Both show the same three values from the stored course: difficulty, duration and
 * calories. The child views are expected in the widget's own XML content.
 */
package com.lannera.workout.exercise.ui.widget.training;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.course.CourseImageLoader;
import com.lannera.workout.exercise.model.bean.CourseInfo;

public class CourseInfoWidget extends FrameLayout {

    private CourseInfo info;

    public CourseInfoWidget(@NonNull Context context) {
        super(context);
    }

    public CourseInfoWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    /**
     * A null course is ignored and the current display stays.
     */
    public void setCourseInfo(CourseInfo courseInfo) {
        if (courseInfo != null) {
            info = courseInfo;
            if (info.isTrainCamp()) {
                showTrainCampInfo();
            } else {
                showFitInfo();
            }
        }
    }

    /**
     * Reads info, so it must be called only after setCourseInfo has stored a course.
     */
    public void showTrainCampInfo() {
        // showFitInfo hides train_camp and sets fit_info and image_thumb visible
        // again.
        findViewById(R.id.fit_info).setVisibility(GONE);
        findViewById(R.id.image_thumb).setVisibility(GONE);

        findViewById(R.id.train_camp).setVisibility(VISIBLE);
        FitInfoVerticalItemWidget difficultyWidget = (FitInfoVerticalItemWidget) findViewById(R.id.no_attend_difficulty);
        difficultyWidget.setTitle(info.getShowDifficulty());

        FitInfoVerticalItemWidget durationWidget = (FitInfoVerticalItemWidget) findViewById(R.id.no_attend_minutes);
        // Duration and calories are shown as bare numbers here. The fit layout adds the min and
        // kcal unit strings after them.
        durationWidget.setTitle(info.getDuration() + "");

        FitInfoVerticalItemWidget kcalWidget = (FitInfoVerticalItemWidget) findViewById(R.id.no_attend_calories);
        kcalWidget.setTitle(info.getCalories() + "");
    }

    /**
     * Also reads info, so setCourseInfo must have run first.
     */
    public void showFitInfo() {
        findViewById(R.id.train_camp).setVisibility(GONE);
        findViewById(R.id.fit_info).setVisibility(VISIBLE);
        findViewById(R.id.image_thumb).setVisibility(VISIBLE);

        FitInfoItemWidget difficultyWidget = ((FitInfoItemWidget) findViewById(R.id.difficulty));
        difficultyWidget.setTitle(info.getShowDifficulty());

        FitInfoItemWidget durationWidget = (FitInfoItemWidget) findViewById(R.id.time);
        durationWidget.setTitle(info.getDuration() + " " + getResources().getString(R.string.min));

        FitInfoItemWidget kcalWidget = (FitInfoItemWidget) findViewById(R.id.kcal);
        kcalWidget.setTitle(info.getCalories() + " " + getResources().getString(R.string.kcal));

        ImageView thumb = ((ImageView) findViewById(R.id.image_thumb));
        // Loads the list thumbnail only in this layout; the train-camp layout hides image_thumb
        // and loads nothing.
        CourseImageLoader.loadImageFull(getContext(), info.getListThumb(), thumb);
    }
}
