// Stand-in for the ad SDK's context wrapper (maker's private SDK): an application context that
// also carries an Activity for ad networks that need one.
package com.cs.bd.ad.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class SdkAdContext extends ContextWrapper {
    private final Activity mActivity;

    public SdkAdContext(Context context, Activity activity) {
        super(context);
        mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public boolean needPassActivity2FbNativeAd() {
        return false;
    }
}
