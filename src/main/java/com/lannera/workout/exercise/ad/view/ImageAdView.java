/*
 * Holds TriggerWrapper, a container that takes every touch inside it and turns a tap into a click
 * on one trigger view followed by calls to its own registered listeners. The trigger view starts
 * as a 20dp-tall placeholder child, but it can be swapped for another view, such as a
 * call-to-action button, which then receives the performClick.
 */
package com.lannera.workout.exercise.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lannera.workout.exercise.tools.util.DrawUtils2;

import java.util.ArrayList;
import java.util.List;

public interface ImageAdView<T extends ImageView> {

    public static class TriggerWrapper extends FrameLayout {

        private View triggerView;

        /**
         * Static, so it is shared by all wrappers. Any wrapper's click sets it, AdViewBinder sets
         * it when building an AdMob banner, and nothing here resets it.
         */
        public static boolean clicked;

        public TriggerWrapper(Context context) {
            this(context, null);
        }

        public TriggerWrapper(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public TriggerWrapper(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            triggerView = new View(context);
            addView(triggerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DrawUtils2.dpToPx(getContext(), 20.0F)));
            // Registered through super so the override below does not add the relay to its own
            // listener list.
            super.setOnClickListener(clickRelay);
        }

        @Override
        public void setOnClickListener(OnClickListener l) {
            addClickListener(l);
        }

        public void addClickListener(OnClickListener l) {
            if (l != null && !clickListeners.contains(l)) {
                clickListeners.add(l);
            }
        }

        private List<OnClickListener> clickListeners = new ArrayList<OnClickListener>();
        // 点击时先触发真正的广告点击视图，再通知外部监听者
        private OnClickListener clickRelay = new OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked = true;
                triggerView.performClick();
                for (OnClickListener l : clickListeners) {
                    l.onClick(TriggerWrapper.this);
                }
            }
        };

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // Intercepting every event means children never receive touches, so a tap anywhere
            // inside reaches the relay through the wrapper's own click handling.
            return true;
        }

        public View getTriggerView() {
            return triggerView;
        }

        /**
         * The new view is not added as a child. The 20dp placeholder stays in the layout but no
         * longer receives relayed clicks.
         */
        public void setTriggerView(View triggerView) {
            this.triggerView = triggerView;
        }
    }

}
