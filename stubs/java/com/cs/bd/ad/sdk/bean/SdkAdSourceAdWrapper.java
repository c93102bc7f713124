// Stand-in for the ad SDK's wrapper of one network ad object (maker's private SDK).
package com.cs.bd.ad.sdk.bean;

public class SdkAdSourceAdWrapper {
    private final Object mAdObject;

    public SdkAdSourceAdWrapper(Object adObject) {
        mAdObject = adObject;
    }

    public Object getAdObject() {
        return mAdObject;
    }
}
