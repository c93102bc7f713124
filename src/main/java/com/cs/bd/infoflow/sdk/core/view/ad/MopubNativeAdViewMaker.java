/*
 * Renders a MoPub native ad by letting the ad build and fill its own view, so this maker's
 * inflater goes unused.
 */
package com.cs.bd.infoflow.sdk.core.view.ad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cs.bd.infoflow.sdk.core.ad.AdViewMakerImpl;
import com.mopub.nativeads.NativeAd;

public class MopubNativeAdViewMaker extends AdViewMakerImpl {

    public static final MopubNativeAdViewMaker INSTANCE = new MopubNativeAdViewMaker();

    private MopubNativeAdViewMaker() {

    }

    @Override
    public boolean canHandle(Object adObj) {
        // Matches com.mopub.nativeads.NativeAd, not the Facebook class of the same name.
        return adObj instanceof NativeAd;
    }

    @Override
    public View makeView(Context context, LayoutInflater inflater, ViewGroup parent, Object adObj) {
        NativeAd ad = (NativeAd) adObj;
        // The view must be created before it is rendered; renderAdView fills in the view returned
        // here.
        View view = ad.createAdView(context, parent);
        ad.renderAdView(view);
        return view;
    }
}
