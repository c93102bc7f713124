/*
 * Shows a ring of rows around a selected index and turns the ring with vertical drags. The adapter
 * set with setWheelAdapter supplies the item count and the row views. setSelection wraps any index
 * into 0..count-1, and refresh then rebuilds the visible rows around the selection, handing each
 * existing child back to the adapter for reuse. The shadow type and style only feed
 * WheelBackgroundFactory, which runs again whenever the view size changes.
 */
package com.lannera.workout.exercise.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.wx.wheelview.a.b_2;

/**
 * Wheel of rows from a wheel adapter: the selected row sits in the middle of an odd number of
 * visible rows, and a vertical drag turns the wheel one row per row height. Turning past either
 * end wraps around. The background is a plain block from WheelBackgroundFactory.
 */
public class FixedWheelView extends LinearLayout {

    public enum ShadowType {
        Common, Holo, None
    }

    public static class ShadowStyle {
        /** -1 leaves the background colour unset. */
        public int backgroundColor = -1;
    }

    private b_2<?> adapter;
    private int wheelSize = 3;
    private int selection;
    private ShadowType shadowType = ShadowType.None;
    private ShadowStyle shadowStyle = new ShadowStyle();
    private float downY;
    private int downSelection;

    public FixedWheelView(Context context) {
        this(context, null);
    }

    public FixedWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setWheelAdapter(b_2<?> adapter) {
        this.adapter = adapter;
        // Old rows are dropped so that refresh builds fresh ones instead of offering the previous
        // adapter's views for reuse.
        removeAllViews();
        refresh();
    }

    public void setWheelSize(int wheelSize) {
        this.wheelSize = wheelSize;
        // Dropping all rows also clears any surplus rows when the size shrinks, because refresh
        // only fills rows 0..wheelSize-1.
        removeAllViews();
        refresh();
    }

    public void setShadow(ShadowType shadowType, ShadowStyle shadowStyle) {
        this.shadowType = shadowType;
        this.shadowStyle = shadowStyle;
        requestLayout();
        // Before the first layout the size is zero; onSizeChanged later builds the background from
        // these settings.
        if (getWidth() > 0 && getHeight() > 0) {
            setBackground(WheelBackgroundFactory.create(shadowType, getWidth(), getHeight(), shadowStyle, getHeight(), getWidth()));
        }
    }

    public void setSelection(int position) {
        int count = adapter == null ? 0 : adapter.getCount();
        if (count == 0) {
            return;
        }
        // Wraps any index into range, negatives included: with 24 items, -1 becomes 23 and 25
        // becomes 1. An absent or empty adapter leaves the selection unchanged.
        selection = ((position % count) + count) % count;
        refresh();
    }

    public int getSelection() {
        return selection;
    }

    private void refresh() {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        int count = adapter.getCount();
        // With wheelSize 3, half is 1 and row 1 is the middle. With selection 0 of 24 items, the
        // rows show positions 23, 0 and 1.
        int half = wheelSize / 2;
        for (int row = 0; row < wheelSize; row++) {
            int position = ((selection + row - half) % count + count) % count;
            View old = row < getChildCount() ? getChildAt(row) : null;
            // The existing child at this row is offered for reuse. If the adapter returns a
            // different view, that view replaces the old one at the same index.
            View view = adapter.getView(position, old, this);
            view.setAlpha(row == half ? 1f : 0.4f);
            if (view != old) {
                if (old != null) {
                    removeViewAt(row);
                }
                addView(view, row);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setBackground(WheelBackgroundFactory.create(shadowType, w, h, shadowStyle, h, w));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taking every touch here means the row views never receive touches, and onTouchEvent
        // handles every drag.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downSelection = selection;
                // Keeps an enclosing scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int rowHeight = getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
                if (rowHeight > 0) {
                    // Steps are counted from the press point and the selection at press time, not
                    // per event, so rounding does not build up. Example: with 60 px rows, a 130 px
                    // drag down gives round(2.17) = 2, and the selection moves two rows back,
                    // wrapping past 0.
                    setSelection(downSelection - Math.round((event.getY() - downY) / rowHeight));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
