// Stand-in for the maker's private buy-channel SDK: the user's channel state (see
// com.cs.bd.buychannel.c).
package com.cs.bd.buychannel.a.c;

public class a_2 {
    private final String mBuyChannel;
    private final int mUserFrom;
    private final boolean mAdFree;

    public a_2(String buyChannel, int userFrom, boolean adFree) {
        mBuyChannel = buyChannel;
        mUserFrom = userFrom;
        mAdFree = adFree;
    }

    /** Whether the channel has been resolved. */
    public boolean a() {
        return mBuyChannel != null;
    }

    /** Whether this is a bought (not natural) user. */
    public boolean b() {
        return a() && !isNaturalUser();
    }

    /** The user-from code. */
    public int c() {
        return mUserFrom;
    }

    /** The buy channel, or null before it is resolved. */
    public String f() {
        return mBuyChannel;
    }

    public boolean isAdFree() {
        return mAdFree;
    }

    public boolean isNaturalUser() {
        return !a() || "organic".equals(mBuyChannel);
    }

    public String getUserType() {
        return isNaturalUser() ? "natural" : "buy";
    }
}
