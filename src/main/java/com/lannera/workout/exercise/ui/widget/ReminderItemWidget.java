/*
 * A row view for one reminder alarm, whose child views are looked up once inflation finishes.
 * setAlarmBean fills the zero-padded time, shows the weekday labels whose bits are set, and
 * applies the enabled or disabled colours through setEnable. setEditMode shows the choose
 * indicator and reads the enabled flag to pick the time colour, so setEnable or setAlarmBean
 * should run before it. setChoose swaps the indicator image and records the chosen flag that the
 * list reads back.
 */
package com.lannera.workout.exercise.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.model.bean.AlarmBean;
import com.lannera.workout.exercise.tools.util.DrawUtils2;

public class ReminderItemWidget extends RelativeLayout {

    private TextView timeView;
    private AutoFitChildViewSizeLinearLayout weekDaysView;
    private ImageView switchView;
    private ImageView editChooseView;
    private boolean chosen;
    private boolean editMode;
    private boolean enabled;


    public ReminderItemWidget(Context context) {
        this(context, null);
    }

    public ReminderItemWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReminderItemWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child views are found here, so the setters below only work on an inflated row that
        // contains these ids.
        timeView = (TextView) findViewById(R.id.time);
        weekDaysView = (AutoFitChildViewSizeLinearLayout) findViewById(R.id.week_days);
        switchView = (ImageView) findViewById(R.id.switchs);
        editChooseView = (ImageView) findViewById(R.id.edit_choose);
    }

    public void setAlarmBean(AlarmBean alarmBean) {
        // The time is expected as "hour:minute", and each part is zero-padded to two digits, so
        // "7:5" shows as "07:05". Text with no colon or a non-numeric part throws.
        timeView.setText(String.format("%02d", Integer.valueOf(alarmBean.time.split(":")[0])) + ":" + String.format("%02d", Integer.valueOf(alarmBean.time.split(":")[1])));
        setWeekDays(alarmBean.weekDays);
        setEnable(alarmBean.enabled);
    }

    /**
     * Bit i of repeats controls child i of the weekday container. For example, 5 (binary 101)
     * shows children 0 and 2 and hides the rest, which requires at least seven children.
     */
    private void setWeekDays(int repeats) {
        for (int i = 0; i < 7; i++) {
            if ((repeats & (1 << i)) != 0) {
                weekDaysView.getChildAt(i).setVisibility(VISIBLE);
            } else {
                weekDaysView.getChildAt(i).setVisibility(GONE);
            }
        }
    }

    /**
     * Every child of the weekday container is cast to TextView when colouring, so that container
     * must hold only TextViews.
     */
    public void setEnable(boolean enable) {
        this.enabled = enable;
        if (enable) {
            switchView.setImageResource(R.drawable.open);
            timeView.setTextColor(0xFF212127);
            for (int i = 0; i < weekDaysView.getChildCount(); i++) {
                ((TextView) weekDaysView.getChildAt(i)).setTextColor(0xFF212127);
            }
        } else {
            switchView.setImageResource(R.drawable.close);
            timeView.setTextColor(0xFF888BA3);
            for (int i = 0; i < weekDaysView.getChildCount(); i++) {
                ((TextView) weekDaysView.getChildAt(i)).setTextColor(0xFF888BA3);
            }
        }
    }

    /**
     * Edit mode adds a 40dp left margin to the weekday row to make room for the choose indicator.
     * It dims the time only when the alarm is enabled, and a disabled alarm keeps the grey set by
     * setEnable.
     */
    public void setEditMode(boolean isMultiMode) {
        this.editMode = isMultiMode;
        if (isMultiMode) {
            editChooseView.setVisibility(View.VISIBLE);
            ((LayoutParams) weekDaysView.getLayoutParams()).leftMargin = DrawUtils2.dpToPx(getContext(), 40.0F);
            if (enabled) {
                timeView.setTextColor(0xFF757576);
            }
        } else {
            editChooseView.setVisibility(View.GONE);
            ((LayoutParams) weekDaysView.getLayoutParams()).leftMargin = DrawUtils2.dpToPx(getContext(), 0.0F);
            if (enabled) {
                timeView.setTextColor(0xFF212127);
            } else {
                timeView.setTextColor(0xFF888BA3);
            }
        }
    }


    public void setChoose(boolean isChoose) {
        chosen = isChoose;
        if (isChoose) {
            editChooseView.setImageResource(R.drawable.alarm_choose);
        } else {
            editChooseView.setImageResource(R.drawable.alarm_no_choose);
        }
    }

    public boolean isChosen() {
        return chosen;
    }

    /**
     * Exposed so the list's view holder can attach its own click listener to the switch.
     */
    public ImageView getSwichView() {
        return switchView;
    }
}
