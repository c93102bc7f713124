/*
 * Singleton handler for Facebook native ads of type (2, 3). prepare registers NativeAd with the
 * base class, canHandle accepts only NativeAd instances, and destroy calls the ad's own destroy
 * after the base cleanup.
 */
package com.cs.bd.infoflow.sdk.core.ad;

import android.content.Context;

import com.cs.bd.infoflow.sdk.core.wrapper.ad.IAdHelper;
import com.facebook.ads.NativeAd;

public class FbNativeAdOpt extends AbsAdOpt {
    public static final String TAG = "FbNativeAdOpt";

    public static final FbNativeAdOpt INSTANCE = new FbNativeAdOpt();

    private FbNativeAdOpt() {
        super(TAG, new AdType(2, 3));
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
        super.destroy(adData);
        ((NativeAd) adData).destroy();
    }
}
