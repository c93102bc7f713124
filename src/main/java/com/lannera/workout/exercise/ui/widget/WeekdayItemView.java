/*
 * A single weekday toggle. Its label and optional width come from XML attributes, and it inflates
 * its own child views in onFinishInflate. setChecked animates the icon layers in or out and
 * changes the label color. It reports to the OnCheckListener only when the state actually changes.
 * A tap on the day container notifies the OnItemClickListener first, then toggles the state
 * subject to needToggle.
 */
package com.lannera.workout.exercise.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannera.workout.exercise.R;

public class WeekdayItemView extends RelativeLayout implements View.OnClickListener {

    /**
     * When false, a tap can check the item but never uncheck it.
     */
    private boolean needToggle = true;

    /**
     * Starts false, so an initial setChecked(false) changes nothing; until then, the layout
     * defines the look.
     */
    private boolean checked;

    /**
     * In milliseconds; it applies to the next setChecked call.
     */
    private int animationDuration = 100;

    private OnCheckListener checkListener;
    private OnItemClickListener clickListener;

    private RelativeLayout dayContainer;
    private ImageView shadowIcon;
    private View iconBackground;
    private ImageView icon;
    private ImageView chooseBackground;
    private TextView dayText;

    private String text;
    private float itemWidth;

    public WeekdayItemView(Context context) {
        this(context, null);
    }

    public WeekdayItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeekdayItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WeekdayItemView);
        // Index 0 is the label and index 1 the container width, where the default 0 leaves the
        // layout width untouched.
        text = a.getString(0);
        itemWidth = a.getDimension(1, 0);
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The children exist only after this runs, so setText or setChecked called earlier would
        // throw on a null view.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_weekday_item, this, true);

        dayContainer = findViewById(R.id.week_day_icon);

        if (itemWidth > 0) {
            // A new LayoutParams replaces the one from the layout, dropping any rules or margins
            // it carried.
            dayContainer.setLayoutParams(new RelativeLayout.LayoutParams((int) itemWidth,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
        }
        shadowIcon = findViewById(R.id.muscle_shadow);
        iconBackground = findViewById(R.id.muscle_icon_bg);
        icon = findViewById(R.id.muscle_icon);
        chooseBackground = findViewById(R.id.week_day_choose_bg);
        dayText = findViewById(R.id.week_day_text);
        dayText.setText(text);

        dayContainer.setOnClickListener(this);
    }

    public void setAnimationDuration(int durationMs) {
        animationDuration = durationMs;
    }

    public void setText(String text) {
        this.text = text;
        // Requires onFinishInflate to have run.
        dayText.setText(text);
    }

    public void setChecked(boolean isChecked) {
        if (this.checked != isChecked) {
            this.checked = isChecked;
            if (isChecked) {
                shadowIcon.animate().alpha(1.0f).setDuration(animationDuration).start();
                iconBackground.animate().alpha(1.0f).setDuration(animationDuration).start();
                icon.animate().alpha(1.0f).setDuration(animationDuration).start();
                // The choose background is hidden at once, while the icon layers fade in over
                // animationDuration.
                chooseBackground.animate().alpha(0.0f).setDuration(0).start();
                dayText.setTextColor(0xffe0312b);
            } else {
                iconBackground.animate().alpha(0.0f).setDuration(animationDuration).start();
                shadowIcon.animate().alpha(0.0f).setDuration(animationDuration).start();
                icon.animate().alpha(0.0f).setDuration(animationDuration).start();
                chooseBackground.animate().alpha(1.0f).setDuration(animationDuration).start();
                dayText.setTextColor(0xff888ba3);
            }
            if (checkListener != null) {
                checkListener.onCheckChanged(isChecked);
            }
        }
    }

    public void setOnCheckListener(OnCheckListener listener) {
        this.checkListener = listener;
    }

    /**
     * This is an overload rather than an override of View.setOnClickListener. The listener
     * receives the tapped day container, not this view.
     */
    public void setOnClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setIsNeedToToggle(boolean needToggle) {
        this.needToggle = needToggle;
    }

    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onItemClick(v);
        }
        // For example, with needToggle false a checked item stays checked, while an unchecked one
        // becomes checked.
        if (needToggle || !checked) {
            toggle();
        }
    }

    public boolean isChecked() {
        return checked;
    }

    public interface OnCheckListener {
        void onCheckChanged(boolean isChecked);
    }

    public interface OnItemClickListener {
        void onItemClick(View view);
    }
}
