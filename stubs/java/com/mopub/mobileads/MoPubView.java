// Plain stand-in for MoPub's banner view (ad network, not rebuilt; shows nothing). Sizes are dp.
package com.mopub.mobileads;

import android.content.Context;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {
    private int mAdWidth = 320;
    private int mAdHeight = 50;
    private boolean mAutorefresh = true;

    public MoPubView(Context context) {
        super(context);
    }

    public int getAdWidth() {
        return mAdWidth;
    }

    public int getAdHeight() {
        return mAdHeight;
    }

    public void setAutorefreshEnabled(boolean enabled) {
        mAutorefresh = enabled;
    }

    public void destroy() {
        removeAllViews();
    }
}
