/*
 * Fades the child in as the scrolling_header view is translated up, and switches the status bar
 * styling once the header passes its collapse range. It also forwards the same progress value to
 * an optional listener. layoutDependsOn captures the header in a weak reference, which
 * onDependentViewChanged reads to get resources.
 */
package com.lannera.workout.exercise.ui.widget.behavior;

import android.animation.ArgbEvaluator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.tools.util.StatusBarUtils;

import java.lang.ref.WeakReference;

public class HeaderFloatBehavior extends CoordinatorLayout.Behavior<View> {

    private WeakReference<View> dependentView;
    private ArgbEvaluator       argbEvaluator = new ArgbEvaluator();
    /**
     * 滚动的监听
     */
    private OnScrollProgressListener listener;

    public HeaderFloatBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        boolean dependsOn = false;
        if (dependency != null && dependency.getId() == R.id.scrolling_header) {
            dependentView = new WeakReference<>(dependency);
            dependsOn = true;
        }
        return dependsOn;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        Resources resources = getDependentView().getResources();
        // progress is 1 with the header untranslated and 0 once it has moved by its height minus
        // background_overlay_size and collapsed_header_height; moving further makes it negative.
        // For example, height 400, overlay 100, collapsed 100 and translation -300 give 1 -
        // 300/200 = -0.5.
        final float progress = 1 - Math.abs(dependency.getTranslationY()
                / (dependency.getHeight() - resources.getDimension(R.dimen.background_overlay_size)
                - resources.getDimension(R.dimen.collapsed_header_height)));
        Context context = child.getContext();
        // Negative progress means the header has gone past that range, and the status bar is
        // colored white. Otherwise setLightStatusBar is called with true. Both steps need an
        // Activity context and are skipped without one.
        if (progress < 0F) {
            if (context instanceof Activity) {
                StatusBarUtils.setStatusBarColorCompat((Activity)context, Color.WHITE);
            }
        } else {
            if (context instanceof Activity) {
                StatusBarUtils.setLightStatusBar((Activity)context, true);
            }
        }
        // The child is invisible while the header is at rest and fully opaque once progress
        // reaches 0.
        child.setAlpha(1 - progress);
        // The listener gets the raw progress, which can fall below 0.
        if(listener != null) {
            listener.onProgress(progress);
        }
        return true;
    }

    private View getDependentView() {
        return dependentView.get();
    }

    /**
     * 滚动事件的执行进度
     */
    public interface OnScrollProgressListener {
        void onProgress(float progress);
    }
    /**
     * 设置滚动的事件
     */
    public void setScrollProgressListener(OnScrollProgressListener listener) {
        this.listener = listener;
    }
}
