// Stand-in for the ad SDK's MoPub options (maker's private SDK).
package com.cs.bd.ad.sdk;

public class MoPubAdConfig {
    private MoPubNativeConfig mNativeConfig;

    public MoPubAdConfig moPubNativeConfig(MoPubNativeConfig config) {
        mNativeConfig = config;
        return this;
    }
}
