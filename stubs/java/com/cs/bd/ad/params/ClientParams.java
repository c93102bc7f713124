// Stand-in for the ad SDK's client parameters (maker's private SDK).
package com.cs.bd.ad.params;

public class ClientParams {
    private final String mBuyChannel;
    private final long mInstalledTime;
    private final boolean mIsUpgrade;
    private String mUseFrom;

    public ClientParams(String buyChannel, long installedTime, boolean isUpgrade) {
        mBuyChannel = buyChannel;
        mInstalledTime = installedTime;
        mIsUpgrade = isUpgrade;
    }

    public void setUseFrom(String useFrom) {
        mUseFrom = useFrom;
    }
}
