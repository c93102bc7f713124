/*
 * A rounded card for one training camp that shows its title, its length in weeks, calories, level
 * and progress. The image behind it is sized to match the content block. onFinishInflate looks up
 * the child views, onMeasure sizes the image from the measured content, and setData fills the
 * card. It reloads the image only when the URL changes.
 */
package com.lannera.workout.exercise.ui.widget.training;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.course.CourseImageLoader;
import com.lannera.workout.exercise.model.bean.TrainCamp;
import com.lannera.workout.exercise.ui.widget.RoundFrameLayout;

public class MyTrainingPlanWidget extends RoundFrameLayout {

    private TextView titleView;
    private TextView durationView;
    private TextView kcalView;
    private TextView strengthView;
    private ImageView imageView;
    private View contentView;
    private ProgressBar progressBar;
    private TextView progressView;

    public MyTrainingPlanWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageView = (ImageView) findViewById(R.id.image);
        contentView = findViewById(R.id.content);
        titleView = (TextView) findViewById(R.id.course_title);
        durationView = (TextView) findViewById(R.id.course_duration);
        kcalView = (TextView) findViewById(R.id.course_kcal);
        progressBar = (ProgressBar) findViewById(R.id.pb_course);
        progressView = (TextView) findViewById(R.id.tv_progress);
        strengthView = (TextView) findViewById(R.id.course_strength);
    }

    /**
     * 设置图片宽高,使其与内容一致
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after super.onMeasure so contentView already has its size. The image is then forced
        // to exactly that size, and the card takes the content's size, whatever size the image
        // asked for.
        measureChild(imageView, MeasureSpec.makeMeasureSpec(contentView.getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(contentView.getMeasuredHeight(), MeasureSpec.EXACTLY));
        setMeasuredDimension(contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
    }

    public void setData(@NonNull TrainCamp data) {
        // The image's R.id.image_url_id tag holds the last URL loaded. Rebinding with the same URL
        // skips the reload, and a new or missing tag sets the tag and loads.
        if (imageView.getTag(R.id.image_url_id) == null || !imageView.getTag(R.id.image_url_id).toString().equals(data.getTraincampBgOuter())) {
            imageView.setTag(R.id.image_url_id, data.getTraincampBgOuter());
            CourseImageLoader.loadImageWithCache(getContext(), data.getTraincampBgOuter(), imageView, true);
        }

        titleView.setText(data.getName());

        // The value from getKcal feeds kcalView below, despite the variable's name.
        int duration = data.getKcal();

        int weeks = 1;
        if (data.getDaysNum() != 0) {
            // Rounds up to whole weeks: 10 days gives (10 + 6) / 7 = 2, 14 days gives 20 / 7 = 2,
            // 15 days gives 3. Zero days keeps the default of 1.
            weeks = (data.getDaysNum() + 7 - 1) / 7;
        }

        durationView.setText(getContext().getString(R.string.course_week, weeks));
        kcalView.setText(getContext().getString(R.string.course_kcals, duration));

        // The same percentage drives the bar and the label; 45 shows as "45%".
        progressBar.setProgress(data.getPercentage());
        progressView.setText(data.getPercentage() + "%");

        strengthView.setText(data.getLevel());
    }
}
