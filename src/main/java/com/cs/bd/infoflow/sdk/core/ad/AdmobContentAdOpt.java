/*
 * Singleton handler for AdMob native content ads of type (8, 3). prepare registers the ad and
 * media view classes, canHandle accepts only NativeContentAd objects, and destroy releases the ad
 * after the base cleanup.
 */
package com.cs.bd.infoflow.sdk.core.ad;

import android.content.Context;

import com.cs.bd.infoflow.sdk.core.wrapper.ad.IAdHelper;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeContentAd;

public class AdmobContentAdOpt extends AbsAdOpt {
    public static final String TAG = "AdmobContentAdOpt";

    public static final AdmobContentAdOpt INSTANCE = new AdmobContentAdOpt();

    private AdmobContentAdOpt() {
        // The install-ad handler has the same type (8, 3), so the instanceof test in canHandle is
        // what tells the two apart.
        super(TAG, new AdType(8, 3));
    }

    @Override
    public void prepare(Context context, IAdHelper.IAdLoader loader) throws Throwable {
        tellClass(NativeContentAd.class, MediaView.class);
    }

    @Override
    public boolean canHandle(Object adData) {
        return adData instanceof NativeContentAd;
    }

    @Override
    public void destroy(Object adData) {
        super.destroy(adData);
        ((NativeContentAd)adData).destroy();
    }
}
