/*
 * Has two states in one view: the no-network message with the retry button gone and no listener,
 * set by showError() and showNoNetwork, and the load-failed message with a visible button, set by
 * setRetryListener and its aliases showError(listener) and show. Each state change also makes the
 * widget visible.
 */
package com.lannera.workout.exercise.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannera.workout.exercise.R;

/**
 * Error view inflated from the net_error stub. Without network it only tells the user to
 * connect; after a failed load it shows a retry button that hides the widget and calls the
 * retry listener.
 */
public class ErrorWidget extends LinearLayout implements View.OnClickListener {

    private TextView messageView;
    private View retryButton;
    private RetryListener retryListener;

    public ErrorWidget(Context context) {
        this(context, null);
    }

    public ErrorWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setText(R.string.error_no_network);
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        Button retry = new Button(context);
        retry.setText(R.string.error_retry);
        retry.setVisibility(GONE);
        retry.setOnClickListener(this);
        retryButton = retry;
        addView(retryButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void showNoNetwork() {
        showError();
    }

    /** Offline message, no retry button. */
    public void showError() {
        // Clearing the listener means an earlier retry callback can no longer fire from this
        // state.
        retryListener = null;
        messageView.setText(R.string.error_no_network);
        retryButton.setVisibility(GONE);
        setVisibility(VISIBLE);
    }

    /** Load-error message with a retry button. */
    public void showError(RetryListener listener) {
        setRetryListener(listener);
    }

    public void show(RetryListener listener) {
        setRetryListener(listener);
    }

    public void setRetryListener(RetryListener listener) {
        retryListener = listener;
        messageView.setText(R.string.error_load_failed);
        retryButton.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // With no listener the click does nothing and the widget stays shown.
        if (retryListener != null) {
            // The widget hides before the callback, so a retry that fails at once and shows an
            // error again leaves it visible.
            setVisibility(GONE);
            retryListener.onRetry();
        }
    }

    public interface RetryListener {
        void onRetry();
    }
}
