/*
 * Keeps the child just below the app_toolbar_title view, or below any dependency the base class
 * reports, by translating it to that view's height plus the view's own translation.
 */
package com.lannera.workout.exercise.ui.widget.behavior;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

import com.lannera.workout.exercise.R;

public class FixHeaderBehavior extends CoordinatorLayout.Behavior {
    public FixHeaderBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency != null && dependency.getId() == R.id.app_toolbar_title
                || super.layoutDependsOn(parent, child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // For example, a title 56px tall moved up by 20 puts the child at 36, so the child tracks
        // the title's bottom edge.
        child.setTranslationY(dependency.getHeight() + dependency.getTranslationY());
        return true;
    }
}
