/*
 * Labels one weekday with a name from its XML attributes and a GoalItemCircleView, inflating its
 * child layout into itself once its own inflation finishes. The setters pass state to the circle
 * and recolor the label: white while in progress, and otherwise the same gray as the idle ring.
 */
package com.lannera.workout.exercise.ui.widget.goal;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannera.workout.exercise.R;

public class GoalItemView extends RelativeLayout {
    private String dayName;

    private GoalItemCircleView circleView;
    private TextView dayText;
    private ImageView bgImage;

    public GoalItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GoalItemView);
        // Index 0 of the GoalItemView styleable; a missing value leaves dayName null, and the
        // layout's own label stays.
        dayName = ta.getString(0);
        ta.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children exist only after this inflate, so the setters below must not be called
        // earlier.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_goal_item, this, true);
        circleView = (GoalItemCircleView) findViewById(R.id.circle_view);
        dayText = (TextView) findViewById(R.id.week_day);
        bgImage = (ImageView) findViewById(R.id.bg);
        if (!TextUtils.isEmpty(dayName)) {
            dayText.setText(dayName);
        }
    }

    public void setComplete(boolean complete) {
        circleView.setComplete(complete);
        dayText.setTextColor(0xFF888BA3);
    }

    public void setProgress(int progress) {
        circleView.setProgress(progress);
        dayText.setTextColor(0xffffffff);
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setBackgroundVisible(int visible) {
        bgImage.setVisibility(visible);
    }
}
