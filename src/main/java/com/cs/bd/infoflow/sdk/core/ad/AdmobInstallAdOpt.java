/*
 * Singleton handler for AdMob native app-install ads. prepare registers the ad and media view
 * classes, canHandle accepts only NativeAppInstallAd objects, and destroy releases the ad after
 * the base class cleanup.
 */
package com.cs.bd.infoflow.sdk.core.ad;

import android.content.Context;

import com.cs.bd.infoflow.sdk.core.wrapper.ad.IAdHelper;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

public class AdmobInstallAdOpt extends AbsAdOpt {
    public final static String TAG = "AdmobInstallAdMaker";

    public final static AdmobInstallAdOpt INSTANCE = new AdmobInstallAdOpt();

    private AdmobInstallAdOpt() {
        // The content-ad handler has the same type (8, 3), so only the class check in canHandle
        // separates the two.
        super(TAG, new AdType(8, 3));
    }

    @Override
    public void prepare(Context context, IAdHelper.IAdLoader loader) throws Throwable {
        tellClass(NativeAppInstallAd.class, MediaView.class);
    }

    @Override
    public boolean canHandle(Object adData) {
        return adData instanceof NativeAppInstallAd;
    }

    @Override
    public void destroy(Object adData) {
        super.destroy(adData);
        ((NativeAppInstallAd)adData).destroy();
    }
}
