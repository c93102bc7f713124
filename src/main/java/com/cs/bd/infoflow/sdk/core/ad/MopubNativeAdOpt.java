/*
 * Ad handling for MoPub native ads: one shared instance recognises them by class and frees them
 * when they are destroyed.
 */
package com.cs.bd.infoflow.sdk.core.ad;

import android.content.Context;
import com.cs.bd.infoflow.sdk.core.wrapper.ad.IAdHelper;
import com.mopub.nativeads.NativeAd;

/**
 * MoPub native ads.
 */
public class MopubNativeAdOpt extends AbsAdOpt {
    public static final String TAG = "MopubNativeAdOpt";
    public static final MopubNativeAdOpt INSTANCE = new MopubNativeAdOpt();

    private MopubNativeAdOpt() {
        super(TAG, new AdType(39, 3));
    }

    @Override
    public void prepare(Context context, IAdHelper.IAdLoader loader) throws Throwable {
        tellClass(NativeAd.class);
    }

    @Override
    public boolean canHandle(Object adData) {
        return adData instanceof NativeAd;
    }

    @Override
    public void destroy(Object adData) {
        // Base cleanup runs first, then the MoPub ad itself is destroyed; the cast throws
        // ClassCastException for any ad that canHandle would reject.
        super.destroy(adData);
        ((NativeAd) adData).destroy();
    }
}
