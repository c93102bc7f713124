// Stand-in for the ad SDK's house-ad bean (maker's private SDK): the fields an ad layout shows.
package com.cs.bd.ad.bean;

public class AdInfoBean {
    private String mBanner;
    private String mIcon;
    private String mName;
    private String mRemdMsg;

    public String getBanner() {
        return mBanner;
    }

    public String getIcon() {
        return mIcon;
    }

    public String getName() {
        return mName;
    }

    public String getRemdMsg() {
        return mRemdMsg;
    }
}
