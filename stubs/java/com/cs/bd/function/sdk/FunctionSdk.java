// Stand-in for the maker's private "function" SDK (remote features; its server can't be had):
// it keeps its settings and offers no features.
package com.cs.bd.function.sdk;

import android.content.Context;

public class FunctionSdk {
    private static FunctionSdk sInstance;
    private String mCid;
    private boolean mLogEnable;

    public static synchronized FunctionSdk getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FunctionSdk();
        }
        return sInstance;
    }

    public void setCid(String cid) {
        mCid = cid;
    }

    public void setLogEnable(boolean enable) {
        mLogEnable = enable;
    }
}
