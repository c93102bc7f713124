/*
 * Requests an interstitial ad and shows or closes it once loaded, reusing the requester's loading
 * with interstitial-specific options.
 */
package com.cs.bd.infoflow.sdk.core.ad;

import android.app.Activity;
import android.content.Context;

import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;

public class InterstitialAdPool extends AdRequester {

    public InterstitialAdPool(String tag, Context context, int adId, AbsInterstitialAdOpt... opts) {
        super(tag, context, adId, opts);
    }

    @Override
    protected AbsAdOpt startLoading() {
        // Same object as super.startLoading, cast to the interstitial type.
        return getInterstitialAdOpt();
    }

    protected AbsInterstitialAdOpt getInterstitialAdOpt() {
        // The cast relies on the constructor accepting only interstitial options.
        return (AbsInterstitialAdOpt) super.startLoading();
    }

    public void showInterstitial(Activity activity, Context context) {
        // Calls made before the ad is loaded are ignored silently.
        if (!isLoaded()) {
            return;
        }
        InfoFlowLog.debug(tag, "showInterstitial: 调用插屏展示");
        getInterstitialAdOpt().show(activity, context, getAd());
    }

    public void closeInterstitial() {
        if (!isLoaded()) {
            return;
        }
        InfoFlowLog.debug(tag, "closeInterstitial: 调用插屏销毁");
        getInterstitialAdOpt().close(getAd());
    }
}
