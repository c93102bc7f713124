/*
 * Moves, pads and shrinks a TextView child in step with the scrolling_header view as that header
 * is translated upward. layoutDependsOn records the header in a weak reference.
 * onDependentViewChanged then derives a percentage from the header's translation and interpolates
 * the child's vertical offset, margins and text size from it.
 */
package com.lannera.workout.exercise.ui.widget.behavior;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.res.Resources;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lannera.workout.exercise.R;

import java.lang.ref.WeakReference;

public class DietListHeaderFloatBehavior extends CoordinatorLayout.Behavior<View> {

    private WeakReference<View> dependentView;
    private ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    public DietListHeaderFloatBehavior(Context context, AttributeSet attrs) {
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
        // percentage is 1 with the header untranslated and 0 once it has moved up by its height
        // minus collapsed_header_height. For example, height 300, collapsed 100 and translation
        // -100 give 1 - 100/200 = 0.5.
        float percentage = 1 - Math.abs(dependency.getTranslationY()
                / (dependency.getHeight() - resources.getDimension(R.dimen.collapsed_header_height)));

        float offsetY = resources.getDimension(R.dimen.collapsed_float_offset_y);
        // The offset runs from init_float_offset_y at percentage 1 to collapsed_float_offset_y at
        // percentage 0.
        float scale = ((resources.getDimension(R.dimen.init_float_offset_y) - offsetY) * (percentage))
                + offsetY;
        child.setTranslationY(scale);

        float horizontalMargin = resources.getDimension(R.dimen.collapsed_float_margin);
        // Side margins grow from collapsed_float_margin at percentage 1 to that plus
        // init_float_margin at 0. The left side gets up to 30 extra pixels as the header
        // collapses.
        horizontalMargin = (resources.getDimension(R.dimen.init_float_margin) * (1 - percentage))
                + horizontalMargin;
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
        lp.setMargins((int) horizontalMargin + ((int) (30 * (1 - percentage))), 0, (int) horizontalMargin, 0);
        child.setLayoutParams(lp);

        // The cast requires the child to be a TextView. Its text shrinks from 27sp at percentage 1
        // to 20sp at percentage 0.
        TextView textView = (TextView) child;
        textView.setTextSize(27 - (1 - percentage) * 7);
        return true;
    }

    private View getDependentView() {
        return dependentView.get();
    }
}
