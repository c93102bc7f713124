/*
 * Feedback form. A choice widget and an edit widget are kept in step through tag callbacks, and
 * the send button checks the text before handing it to FeedbackSubmitter. The submitter reports
 * back through onStart2, onFailure and onSuccess. The sending flag is set on start and cleared on
 * failure, so further sends do nothing while a request is in progress. On success the screen shows
 * a toast, hides the keyboard and closes with a slide-out animation.
 */
package com.lannera.workout.exercise.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.guide.FeedbackSubmitter;
import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.base.BaseActivity;
import com.lannera.workout.exercise.tools.util.DeviceUtils;
import com.lannera.workout.exercise.tools.util.TypefaceCache;
import com.lannera.workout.exercise.ui.widget.FeedbackChoiceWidget;
import com.lannera.workout.exercise.ui.widget.FeedbackEditWidget;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener, FeedbackSubmitter.FeedbackCallback, FeedbackChoiceWidget.ChoiceCheckedListener, FeedbackEditWidget.TagDeleteListener {

    /**
     * Declared volatile so that a write from the submitter callbacks is seen by whichever thread
     * reads it in submitFeedback.
     */
    private volatile boolean sending;
    private FeedbackSubmitter presenter;
    private FeedbackChoiceWidget choiceWidget;
    private FeedbackEditWidget contentWidget;

    public static void start(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
        // The slide-in animation is applied only when the caller is an Activity; other contexts
        // open the screen with the default transition.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, android.R.anim.fade_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        findViewById(R.id.btn_send).setOnClickListener(this);
        contentWidget = findViewById(R.id.feedback_content);
        contentWidget.setOnTagDeleteListener(this);
        presenter = new FeedbackSubmitter();
        // The callback is registered here, before the send button can be used, so every submit
        // reports back to this activity.
        presenter.setCallback(this);
        choiceWidget = findViewById(R.id.feedback_choices);
        choiceWidget.setOnChoiceCheckedChanged(this);

        final CollapsingToolbarLayout toolbarLayout = findViewById(R.id.toolbar_layout);
        toolbarLayout.setExpandedTitleTypeface(TypefaceCache.getTypeface("fonts/SF-UI-Text-BoldItalic.otf"));
        toolbarLayout.setCollapsedTitleTypeface(TypefaceCache.getTypeface("fonts/SF-UI-Text-BoldItalic.otf"));
        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                submitFeedback();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    /**
     * Checks run in order. A send in progress returns silently; empty content shows one toast;
     * content with characters invalid in XML, such as emoji, shows another; otherwise the text
     * goes to the submitter.
     */
    public void submitFeedback() {
        if (sending) {
            return;
        }
        String content = contentWidget.getText().toString();
        if (contentWidget.isContentEmpty()) {
            Toast.makeText(HandlerHub.getContext(), R.string.feedback_toast_content_empty, Toast.LENGTH_SHORT).show();
        } else if (DeviceUtils.containsInvalidXmlChars(content)) {
            Toast.makeText(HandlerHub.getContext(), R.string.feedback_toast_content_does_not_support_emoji, Toast.LENGTH_SHORT).show();
        } else {
            presenter.submitFeedback(content);
        }
    }

    @Override
    public void onStart2() {
        sending = true;
        Toast.makeText(HandlerHub.getContext(), R.string.feedback_toast_sending, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure() {
        sending = false;
        Toast.makeText(HandlerHub.getContext(), R.string.feedback_toast_content_failed, Toast.LENGTH_SHORT).show();
    }

    /**
     * sending is not cleared here, so no second send can start while the screen closes.
     */
    @Override
    public void onSuccess() {
        Toast.makeText(HandlerHub.getContext(), R.string.feedback_toast_content_success, Toast.LENGTH_SHORT).show();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden, using the edit widget's window token, only when the input method
        // reports that it is active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(contentWidget.getWindowToken(), 0);
        }
        onBackPressed();
    }

    @Override
    public void onTagChanged(String tag, boolean isAdd) {
        if (isAdd) {
            contentWidget.setFeedbackTag(tag);
        } else {
            contentWidget.removeFeedbackTag(tag);
        }
    }

    @Override
    public void onChoiceChanged(String choice) {
        choiceWidget.setChoiceChecked(choice, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
