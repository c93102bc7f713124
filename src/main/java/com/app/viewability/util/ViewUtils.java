package com.app.viewability.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewParent;

public class ViewUtils {

    /** Shown and not fully transparent (its parents aside). */
    public static boolean isTrackable(View view) {
        return view != null && view.getVisibility() == View.VISIBLE && view.getAlpha() > 0f;
    }

    /** In a window, it and all its parents trackable, and some part of it on screen. */
    public static boolean isOnScreen(View view) {
        if (!view.isAttachedToWindow()) {
            return false;
        }
        for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
            if (!isTrackable((View) parent)) {
                return false;
            }
        }
        return isTrackable(view) && view.getGlobalVisibleRect(new Rect());
    }

    /** Where the view is drawn on screen. */
    public static Rect getScreenRect(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }
}
