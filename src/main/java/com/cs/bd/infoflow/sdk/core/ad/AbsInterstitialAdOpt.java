/*
 * Extends the common ad option with the two actions that interstitial ads need: showing a
 * full-screen ad from an activity and closing it afterwards.
 */
package com.cs.bd.infoflow.sdk.core.ad;

import android.app.Activity;
import android.content.Context;

public abstract class AbsInterstitialAdOpt extends AbsAdOpt {

    public AbsInterstitialAdOpt(String tag, AdType... types) {
        super(tag, types);
    }

    public AbsInterstitialAdOpt(String tag, boolean ad, boolean bilateral, AdType... types) {
        super(tag, ad, bilateral, types);
    }

    /**
     * 展示此广告
     *
     * @param ad 真实的广告数据
     */
    public abstract void show(Activity activity, Context context, Object ad);

    public abstract void close(Object ad);
}
