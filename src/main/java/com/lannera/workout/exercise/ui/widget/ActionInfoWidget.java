/*
 * Builds its layout in code: an 80 dp square image on the left and, in a column filling the
 * remaining width, a title above an amount line. setBaseInfo fills all three from one ActionInfo.
 */
package com.lannera.workout.exercise.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.course.CourseImageLoader;
import com.lannera.workout.exercise.model.bean.ActionInfo;

/**
 * Preview of one action: its picture, its title and how many times or seconds it lasts.
 */
public class ActionInfoWidget extends LinearLayout {

    private ImageView imageView;
    private TextView titleView;
    private TextView amountView;

    public ActionInfoWidget(Context context) {
        this(context, null);
    }

    public ActionInfoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Sizes are given in dp and converted here; at a density of 2.0 the image is 160 × 160 px
        // and the text column's left padding 24 px.
        float density = getResources().getDisplayMetrics().density;
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams((int) (80 * density), (int) (80 * density)));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding((int) (12 * density), 0, 0, 0);
        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(16);
        amountView = new TextView(context);
        amountView.setTextColor(Color.DKGRAY);
        texts.addView(titleView);
        texts.addView(amountView);
        // Width 0 with weight 1 makes the text column take all the width the image leaves.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setBaseInfo(ActionInfo action) {
        titleView.setText(action.getTitle());
        // -1 marks an unset value, and a count wins over a timer: fitCount 12 shows 12 followed by
        // the count string, fitCount -1 with fitTimer 30 shows 30 followed by the seconds string,
        // and both unset clear the line so a reused widget shows no stale amount.
        if (action.getFitCount() != -1) {
            amountView.setText(action.getFitCount() + getResources().getString(R.string.count));
        } else if (action.getFitTimer() != -1) {
            amountView.setText(action.getFitTimer() + getResources().getString(R.string.seconds));
        } else {
            amountView.setText("");
        }
        // The picture is handed to CourseImageLoader to load into the image view.
        CourseImageLoader.loadImageResult(getContext(), action.getBgImage(), imageView);
    }
}
