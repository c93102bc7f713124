/*
 * Builds, in this order, an hour wheel, a colon and a minute wheel as children. Each wheel lists
 * zero-padded labels from "00" upward, so the selected index equals the number shown. Setters and
 * getters pass straight through to the FixedWheelView selection, which wraps out-of-range values:
 * setHour(25) selects 1.
 */
package com.lannera.workout.exercise.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Hour (0-23) and minute (0-59) wheels side by side with a colon between them. Times go in and
 * out as numbers, or as an unpadded "H:M" string.
 */
public class TimePickerView extends LinearLayout {

    private FixedWheelView hourWheel;
    private FixedWheelView minuteWheel;

    public TimePickerView(Context context) {
        this(context, null);
    }

    public TimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        FixedWheelView.ShadowStyle style = new FixedWheelView.ShadowStyle();
        style.backgroundColor = Color.WHITE;
        // createWheel also adds the wheel as a child, so the order of these calls fixes the
        // left-to-right order of hour, colon and minute.
        hourWheel = createWheel(24, WheelTextAdapter.TYPE_NORMAL, style);
        TextView colon = new TextView(context);
        colon.setText(":");
        colon.setTextColor(Color.BLACK);
        colon.setGravity(Gravity.CENTER);
        addView(colon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        minuteWheel = createWheel(60, WheelTextAdapter.TYPE_HIGHLIGHT, style);
    }

    private FixedWheelView createWheel(int count, int textStyle, FixedWheelView.ShadowStyle style) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // "%02d" pads single digits, so 5 shows as "05".
            items.add(String.format("%02d", i));
        }
        WheelTextAdapter adapter = new WheelTextAdapter(getContext(), textStyle);
        adapter.setData(items);
        FixedWheelView wheel = new FixedWheelView(getContext());
        wheel.setShadow(FixedWheelView.ShadowType.None, style);
        wheel.setWheelAdapter(adapter);
        addView(wheel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return wheel;
    }

    /** Takes "H:M", e.g. "20:0" or "07:05". */
    public void setTime(String time) {
        // Example: "07:05" splits into "07" and "05" and selects hour 7 and minute 5; spaces
        // around either part are trimmed. A string without a colon has no second part and throws,
        // and so does a non-numeric part.
        String[] parts = time.split(":");
        setHour(Integer.parseInt(parts[0].trim()));
        setMinute(Integer.parseInt(parts[1].trim()));
    }

    public void setHour(int hour) {
        hourWheel.setSelection(hour);
    }

    public void setMinute(int minute) {
        minuteWheel.setSelection(minute);
    }

    public int getHour() {
        // The index is the hour itself because the labels start at 00.
        return hourWheel.getSelection();
    }

    public int getMinute() {
        return minuteWheel.getSelection();
    }
}
