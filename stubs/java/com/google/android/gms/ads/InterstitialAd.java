// Plain stand-in for Google Mobile Ads' interstitial (ad network, not rebuilt; never loaded, so
// show does nothing).
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private final Context mContext;

    public InterstitialAd(Context context) {
        mContext = context;
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
