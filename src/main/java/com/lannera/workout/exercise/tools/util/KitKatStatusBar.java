/*
 * Colours the status bar on KitKat, where the window cannot paint it: the bar is made translucent
 * and a plain view of the wanted colour, one status bar tall, is added to the decor view beneath
 * it. The view is found again by its tag, so repeated calls recolour one view instead of stacking
 * new ones. fitToolbar is also called by LollipopStatusBar, which shares its toolbar offset and
 * scrim colouring.
 */
package com.lannera.workout.exercise.tools.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colouring on KitKat: the bar is translucent and a view of the colour is laid under
 * it.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
class KitKatStatusBar {

    /**
     * Tag that marks the added colour view, so findViewWithTag in setStatusBarColor can find it on
     * later calls.
     */
    private static final String TAG_STATUS_VIEW = "kitkat_status_bar_view";

    static void setStatusBarColor(Activity activity, int statusColor) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup decor = (ViewGroup) window.getDecorView();
        // Null on the first call for this window; later calls reuse the view and only change its
        // colour.
        View statusView = decor.findViewWithTag(TAG_STATUS_VIEW);
        if (statusView == null) {
            statusView = new View(activity);
            statusView.setTag(TAG_STATUS_VIEW);
            decor.addView(statusView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DeviceUtils.getStatusBarHeight(activity)));
        }
        statusView.setBackgroundColor(statusColor);
        // Content is padded by the same height, so it starts below the translucent bar and the
        // colour view instead of under them.
        StatusBarUtils.setStatusBarPadding(activity, DeviceUtils.getStatusBarHeight(activity));
    }

    /** KitKat has no dark status bar icons; only the vendor modes can darken them. */
    static void setLightStatusBar(Activity activity) {
        // The Meizu mode is tried only when the MIUI call reports false.
        if (!StatusBarUtils.setMiuiDarkMode(activity, true)) {
            StatusBarUtils.setMeizuDarkMode(activity, true);
        }
    }

    static void setToolbarStatusBar(Activity activity, AppBarLayout appBar, CollapsingToolbarLayout collapsingBar,
                                    Toolbar toolbar, int collapsedColor) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        fitToolbar(activity, collapsingBar, toolbar, collapsedColor);
    }

    /** Moves the toolbar below the status bar and colours the collapsed bar. */
    static void fitToolbar(Activity activity, CollapsingToolbarLayout collapsingBar, Toolbar toolbar, int collapsedColor) {
        int statusBarHeight = DeviceUtils.getStatusBarHeight(activity);
        if (toolbar != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
            // The toolbar's top margin equals the status bar height, e.g. a 24 px bar gives a 24
            // px margin, so the toolbar sits below the bar drawn over the layout.
            params.topMargin = statusBarHeight;
            toolbar.setLayoutParams(params);
        }
        if (collapsingBar != null) {
            collapsingBar.setContentScrimColor(collapsedColor);
            collapsingBar.setStatusBarScrimColor(collapsedColor);
        }
    }
}
