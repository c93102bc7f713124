// Stand-in for MoPub's interstitial ad (the ad network can't be had): it never fills, so show()
// has nothing to display.
package com.mopub.mobileads;

public class MoPubInterstitial {

    public boolean show() {
        return false;
    }

    public void destroy() {
    }
}
