// Stand-in for the ad SDK's MoPub native options (maker's private SDK).
package com.cs.bd.ad.sdk;

import com.mopub.nativeads.MoPubStaticNativeAdRenderer;

public class MoPubNativeConfig {
    private final MoPubStaticNativeAdRenderer mRenderer;
    private final Object mRequestParameters;

    public MoPubNativeConfig(MoPubStaticNativeAdRenderer renderer, Object requestParameters) {
        mRenderer = renderer;
        mRequestParameters = requestParameters;
    }
}
