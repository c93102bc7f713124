/*
 * A loading overlay that plays two GIFs in sequence. startLoading shows the first text with the
 * loading GIF, played once. When that pass completes, onAnimationCompleted switches to the second
 * text and the completion GIF. When the second pass ends, loading becomes false and the
 * LoadListener is notified.
 */
package com.lannera.workout.exercise.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lannera.workout.exercise.R;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class LoadingView extends FrameLayout implements AnimationListener {
    private GifImageView gifView;
    private TextView textView;
    private boolean loading;
    private GifDrawable gifDrawable;

    /**
     * showingFirst tells onAnimationCompleted which phase just ended, so the first completion
     * advances and the second one finishes.
     */
    private boolean showingFirst;

    private String firstText;
    private String secondText;
    private LoadListener loadListener;

    public boolean isLoading() {
        return loading;
    }

    public void setOnLoadListener(LoadListener listener) {
        loadListener = listener;
    }

    /**
     * Restarting while a sequence is running resets showingFirst to true, and the sequence begins
     * again from the first phase.
     */
    public void startLoading(String firstText, String secondText) {
        setVisibility(View.VISIBLE);
        loading = true;
        this.firstText = firstText;
        this.secondText = secondText;
        showingFirst = true;
        showText(this.firstText, R.drawable.loading);
    }

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflateLayout();
    }

    private void inflateLayout() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.loading_view_layout, this);
        gifView = view.findViewById(R.id.iv_loading);
        textView = view.findViewById(R.id.tv_loading);
    }

    private void showText(String text, int gifId) {
        textView.setText(text);
        setGifData(gifId);
        startAnimation();
    }

    /**
     * If decoding throws, the exception is swallowed and gifDrawable keeps its previous value. On
     * the first call that value is null, so startAnimation does nothing.
     */
    private void setGifData(int gifId) {
        try {
            gifDrawable = new GifDrawable(getResources(), gifId);
            // One loop means onAnimationCompleted fires after a single pass, and that callback
            // drives the phase change.
            gifDrawable.setLoopCount(1);
            gifDrawable.addAnimationListener(this);
            gifView.setImageDrawable(gifDrawable);
        } catch (Exception e) {

        }
    }

    private void startAnimation() {
        if (gifDrawable != null) {
            // The GIF is reset before start so it always plays from the first frame.
            gifDrawable.reset();
            gifDrawable.start();
        }
    }

    @Override
    public void onAnimationCompleted(int loopNumber) {
        if (showingFirst) {
            showingFirst = false;
            showText(secondText, R.drawable.loading_complete);
        } else {
            loading = false;
            notifyLoadComplete();
        }
    }

    private void notifyLoadComplete() {
        if (loadListener != null) {
            loadListener.onLoaded();
        }
    }

    public interface LoadListener {
        void onLoaded();
    }
}
