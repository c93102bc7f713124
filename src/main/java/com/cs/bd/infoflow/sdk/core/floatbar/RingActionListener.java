package com.cs.bd.infoflow.sdk.core.floatbar;

import android.content.Context;

/**
 * Called when the hand ring is triggered.
 */
public interface RingActionListener {
    /**
     * longPress receives RingFloatView's fromUp: true for a swipe past the slop, false for a tap.
     */
    void onActivated(Context context, boolean longPress);
}
