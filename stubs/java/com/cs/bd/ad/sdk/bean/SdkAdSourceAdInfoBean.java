// Stand-in for the ad SDK's list of network ads (maker's private SDK).
package com.cs.bd.ad.sdk.bean;

import java.util.ArrayList;
import java.util.List;

public class SdkAdSourceAdInfoBean {
    private final List<SdkAdSourceAdWrapper> mAdViewList = new ArrayList<>();

    public List<SdkAdSourceAdWrapper> getAdViewList() {
        return mAdViewList;
    }
}
