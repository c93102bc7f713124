// Plain stand-in for MoPub's native ad (ad network, not rebuilt): it makes its view from the
// renderer it was given; it has no ad content to fill in.
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class NativeAd {
    private final MoPubStaticNativeAdRenderer mRenderer;

    public NativeAd(MoPubStaticNativeAdRenderer renderer) {
        mRenderer = renderer;
    }

    public View createAdView(Context context, ViewGroup parent) {
        return mRenderer.createAdView(context, parent);
    }

    public void renderAdView(View view) {
    }

    public void prepare(View view) {
    }

    public void clear(View view) {
    }

    public void destroy() {
    }
}
