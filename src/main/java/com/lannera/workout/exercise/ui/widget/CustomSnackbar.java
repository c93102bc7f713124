package com.lannera.workout.exercise.ui.widget;

import android.support.design.widget.BaseTransientBottomBar;
import android.support.design.widget.CoordinatorLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lannera.workout.exercise.R;

/**
 * Snackbar-style bar showing an arbitrary layout. The layout must contain
 * R.id.custom_snackbar_text and R.id.custom_snackbar_action, because the animation callback uses
 * both.
 */
public class CustomSnackbar extends BaseTransientBottomBar<CustomSnackbar> {

    protected CustomSnackbar(ViewGroup parent, View content, BaseTransientBottomBar.ContentViewCallback callback) {
        super(parent, content, callback);
        // The base class has already placed the content inside its own wrapper. Clearing that
        // wrapper's background and padding leaves only the custom layout visible.
        if (content.getParent() != null) {
            ViewParent parent1 = content.getParent();
            if (parent1 instanceof View) {
                View v = (View) parent1;
                v.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                v.setPadding(0, 0, 0, 0);
            }
        }
        contentView = content;
    }

    private View contentView;

    /**
     * @param view              The view to find a parent from.
     * @param customLayoutResId Custom layout id
     * @param duration          How long to display the message.
     */
    public static CustomSnackbar make(View view, int customLayoutResId, int duration) {

        ViewGroup parent1 = findSuitableParent(view);
        // A null view, or a view with no CoordinatorLayout or FrameLayout ancestor, ends here with
        // an exception.
        if (parent1 == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
        }

        final LayoutInflater inflater = LayoutInflater.from(parent1.getContext());
        // Inflated without attaching, so the parent only supplies the layout params.
        final View customView = inflater.inflate(customLayoutResId, parent1, false);

        final TextView messageTextView = (TextView) customView.findViewById(R.id.custom_snackbar_text);
        final TextView actionTextView = (TextView) customView.findViewById(R.id.custom_snackbar_action);

        BaseTransientBottomBar.ContentViewCallback customCallback = new BaseTransientBottomBar.ContentViewCallback() {
            @Override
            public void animateContentIn(int delay, int length) {
                // Set transparent and animate opaque
                messageTextView.setAlpha(0f);
                messageTextView.animate().alpha(1f).setDuration(length).setStartDelay(delay).start();

                // Action views that are not VISIBLE are not animated, and their alpha is left as
                // it was.
                if (actionTextView.getVisibility() == View.VISIBLE) {
                    actionTextView.setAlpha(0f);
                    actionTextView.animate().alpha(1f).setDuration(length).setStartDelay(delay).start();
                }
            }

            @Override
            public void animateContentOut(int delay, int length) {
                // Set opaque and animate transparent
                messageTextView.setAlpha(1f);
                messageTextView.animate().alpha(0f).setDuration(length).setStartDelay(delay).start();

                if (actionTextView.getVisibility() == View.VISIBLE) {
                    actionTextView.setAlpha(1f);
                    actionTextView.animate().alpha(0f).setDuration(length).setStartDelay(delay).start();
                }

            }
        };

        CustomSnackbar customSnackbar = new CustomSnackbar(parent1, customView, customCallback);
        customSnackbar.setDuration(duration);
        return customSnackbar;
    }

    /**
     * Attach action
     */
    public CustomSnackbar attachAction(final View.OnClickListener listener) {

        // Returns this for chaining even when the layout has no action view. The given listener
        // runs first on each click and must not be null.
        TextView actionTextView = (TextView) contentView.findViewById(R.id.custom_snackbar_action);
        if (actionTextView != null) {
            actionTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClick(view);
                    CustomSnackbar.this.dismiss();
                }
            });
        }
        return this;
    }

    /**
     * Walks up from view. The first CoordinatorLayout wins, then the android.R.id.content frame.
     * Otherwise the last FrameLayout passed, the highest one, is returned, or null if there was
     * none.
     */
    private static ViewGroup findSuitableParent(View view) {
        ViewGroup fallback = null;
        do {
            if (view instanceof CoordinatorLayout) {
                // We've found a CoordinatorLayout, use it
                return (ViewGroup) view;
            } else if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    // If we've hit the decor content view, then we didn't find a CoL in the
                    // hierarchy, so use it.
                    return (ViewGroup) view;
                } else {
                    // It's not the content view but we'll use it as our fallback
                    fallback = (ViewGroup) view;
                }
            }

            if (view != null) {
                // Else, we will loop and crawl up the view hierarchy and try to find a parent
                final ViewParent parent = view.getParent();
                view = parent instanceof View ? (View) parent : null;
            }
        } while (view != null);

        // If we reach here then we didn't find a CoL or a suitable content view so we'll fallback
        return fallback;
    }

    /**
     * No-op base class, so subclasses override only the events they need.
     */
    public static class SnackbarCallback extends BaseTransientBottomBar.BaseCallback<CustomSnackbar> {
        @Override
        public void onDismissed(CustomSnackbar transientBottomBar, int event) {
        }

        @Override
        public void onShown(CustomSnackbar transientBottomBar) {
        }
    }
}
