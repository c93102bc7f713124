// Stand-in for the maker's private plug-in loader SDK: the client parameters it is given.
package com.cs.bd.dyload.update;

public abstract class AbsClientParams {
    private String mBuyChannel;
    private String mUserFrom;

    public abstract String getCid();

    public abstract String getEntranceId();

    public abstract long getInstalledTime();

    public abstract boolean getIsUpgrade();

    public void setUserFrom(String buyChannel, String userFrom) {
        mBuyChannel = buyChannel;
        mUserFrom = userFrom;
    }

    public String getBuyChannel() {
        return mBuyChannel;
    }

    public String getUserFrom() {
        return mUserFrom;
    }
}
