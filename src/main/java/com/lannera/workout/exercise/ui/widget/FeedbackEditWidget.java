/*
 * Collects feedback as a row of removable topic tags above a multi-line text box. setFeedbackTag
 * and removeFeedbackTag keep the tag row in step with outside state. A tap on a tag removes it and
 * reports its name through TagDeleteListener. getText joins the tags and the typed text into one
 * string. Each tag view's tag object holds the bare topic name, and lookups and getText use that
 * name.
 */
package com.lannera.workout.exercise.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannera.workout.exercise.R;

/**
 * Feedback text box with a row of topic tags above it. Tapping a tag removes it and tells the
 * listener, so the matching choice is unchecked. The text sent is the tags followed by the typed
 * text.
 */
public class FeedbackEditWidget extends LinearLayout implements View.OnClickListener {

    private LinearLayout tagRow;
    private EditText editText;
    private TagDeleteListener listener;

    public FeedbackEditWidget(Context context) {
        this(context, null);
    }

    public FeedbackEditWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tagRow = new LinearLayout(context);
        addView(tagRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText = new EditText(context);
        editText.setHint(R.string.feedback_content_hint);
        editText.setMinLines(4);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnTagDeleteListener(TagDeleteListener listener) {
        this.listener = listener;
    }

    public void setFeedbackTag(String tag) {
        // A tag already in the row is not added again, so repeated calls for one topic leave a
        // single view.
        if (tagRow.findViewWithTag(tag) != null) {
            return;
        }
        TextView tagView = new TextView(getContext());
        // Only the label carries the '#' and the '×'; the view's tag keeps the bare name.
        tagView.setText("#" + tag + " \u00d7");
        tagView.setTag(tag);
        tagView.setPadding(8, 4, 8, 4);
        tagView.setOnClickListener(this);
        tagRow.addView(tagView);
    }

    public void removeFeedbackTag(String tag) {
        View tagView = tagRow.findViewWithTag(tag);
        if (tagView != null) {
            tagRow.removeView(tagView);
        }
    }

    @Override
    public void onClick(View v) {
        String tag = (String) v.getTag();
        // The view is removed before the listener runs, so a listener that calls removeFeedbackTag
        // for the same name finds nothing left to remove.
        removeFeedbackTag(tag);
        if (listener != null) {
            listener.onChoiceChanged(tag);
        }
    }

    /** True when neither a tag nor any text has been entered. */
    public boolean isContentEmpty() {
        // Text made only of spaces counts as empty, while a single tag makes the content
        // non-empty.
        return tagRow.getChildCount() == 0 && TextUtils.isEmpty(editText.getText().toString().trim());
    }

    public CharSequence getText() {
        StringBuilder text = new StringBuilder();
        // Example: tags "a" and "b" with typed text "hi" give "#a #b hi". With no typed text, the
        // trailing space is trimmed and the result is "#a #b".
        for (int i = 0; i < tagRow.getChildCount(); i++) {
            text.append('#').append(tagRow.getChildAt(i).getTag()).append(' ');
        }
        return text.append(editText.getText()).toString().trim();
    }

    public interface TagDeleteListener {
        void onChoiceChanged(String choice);
    }
}
