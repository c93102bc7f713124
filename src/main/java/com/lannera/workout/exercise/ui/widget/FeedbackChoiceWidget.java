/*
 * Builds a vertical column of check boxes, one per string of the feedback_choices array, each
 * tagged with its own text. Every check change, whether from a tap or from setChoiceChecked, goes
 * through onCheckedChanged to the listener as that text plus the new state. setChoiceChecked finds
 * a box by the same text.
 */
package com.lannera.workout.exercise.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.lannera.workout.exercise.R;

/**
 * One check box per feedback topic (array feedback_choices). Checking or unchecking a topic
 * tells the listener, which adds or removes that topic as a tag of the feedback text.
 */
public class FeedbackChoiceWidget extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

    private ChoiceCheckedListener listener;

    public FeedbackChoiceWidget(Context context) {
        this(context, null);
    }

    public FeedbackChoiceWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (String choice : getResources().getStringArray(R.array.feedback_choices)) {
            CheckBox box = new CheckBox(context);
            box.setText(choice);
            // The tag equals the shown text, so setChoiceChecked and onCheckedChanged can address
            // a box by topic name alone.
            box.setTag(choice);
            box.setOnCheckedChangeListener(this);
            addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnChoiceCheckedChanged(ChoiceCheckedListener listener) {
        this.listener = listener;
    }

    public void setChoiceChecked(String choice, boolean checked) {
        // A name not in the array finds no box, and the call then does nothing.
        // CompoundButton.setChecked calls back only when the state really changes.
        CheckBox box = (CheckBox) findViewWithTag(choice);
        if (box != null) {
            box.setChecked(checked);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Changes made before a listener is set are dropped.
        if (listener != null) {
            listener.onTagChanged((String) buttonView.getTag(), isChecked);
        }
    }

    public interface ChoiceCheckedListener {
        void onTagChanged(String tag, boolean isAdd);
    }
}
