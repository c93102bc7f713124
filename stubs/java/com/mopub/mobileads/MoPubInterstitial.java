// Stand-in for MoPub's interstitial ad (the ad network can't be had): it never fills, so show()
// has nothing to display.
package com.mopub.mobileads;

public class MoPubInterstitial {
    private boolean mDestroyed;

    public boolean isReady() {
        return false;
    }

    public boolean show() {
        return !mDestroyed && isReady();
    }

    public void destroy() {
        mDestroyed = true;
    }
}
