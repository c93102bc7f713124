// Plain stand-in for Google Mobile Ads' native ad container view (ad network, not rebuilt): it
// keeps the asset views it is given.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    private View mCallToActionView;
    private View mHeadlineView;
    private View mBodyView;
    private MediaView mMediaView;
    private NativeAd mNativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallToActionView(View view) {
        mCallToActionView = view;
    }

    public void setHeadlineView(View view) {
        mHeadlineView = view;
    }

    public void setBodyView(View view) {
        mBodyView = view;
    }

    public void setMediaView(MediaView view) {
        mMediaView = view;
    }

    public void setNativeAd(NativeAd nativeAd) {
        mNativeAd = nativeAd;
    }

    public void destroy() {
        mNativeAd = null;
    }
}
