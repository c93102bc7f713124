/*
 * Fetches interstitial ads for a detail screen through InterstitialAdPool, passing its own tag
 * plus the Admob and Mopub interstitial options. When the pool discards an ad, a failure statistic
 * is reported.
 */
package com.cs.bd.infoflow.sdk.core.view.ad;

import android.content.Context;

import com.cs.bd.infoflow.sdk.core.ad.AdmobInterstitialAdOpt;
import com.cs.bd.infoflow.sdk.core.ad.MopubInterstitialAdOpt;
import com.cs.bd.infoflow.sdk.core.ad.InterstitialAdPool;
import com.cs.bd.infoflow.sdk.core.statistic.StatisticReporter;

public class DetailInterstitialAdRequester extends InterstitialAdPool {

    public DetailInterstitialAdRequester(Context context, int adType) {
        super("DetailInterstitialAdRequester", context, adType, AdmobInterstitialAdOpt.INSTANCE, MopubInterstitialAdOpt.INSTANCE);
    }

    @Override
    protected void onDiscard() {
        // The pool's own discard handling runs first, then code 4 is reported as an interstitial
        // failure.
        super.onDiscard();
        StatisticReporter.reportAdInterstitialFail(context, 4);
    }
}
