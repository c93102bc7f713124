package com.cs.bd.infoflow.sdk.core.ad;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import com.facebook.ads.NativeAd;

/**
 * Facebook native ad views: the clickable view, and a pulse that draws the eye to it.
 */
public class FbNativeAdHelper {
    public static void registerView(NativeAd ad, View view) {
        ad.unregisterView();
        ad.registerViewForInteraction(view);
    }

    public static void enhanceShow(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0.6f, 1f);
        animator.setDuration(1200);
        animator.setRepeatCount(2);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.start();
    }
}
