/*
 * Singleton handler for AdMob banner views, registered under two ad types that both start with 8.
 * The loaded AdView is already a view, so makeView returns it unchanged. The refresh and destroy
 * hooks first run the base class handling and then forward to the AdView's resume, pause or
 * destroy.
 */
package com.cs.bd.infoflow.sdk.core.ad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cs.bd.infoflow.sdk.core.wrapper.ad.IAdHelper;
import com.google.android.gms.ads.AdView;

public class AdmobBannerAdOpt extends AbsAdOpt implements AdViewMaker {
    public static final String TAG = "AdmobBannerAdOpt";

    public static final AdmobBannerAdOpt INSTANCE = new AdmobBannerAdOpt();

    private AdmobBannerAdOpt() {
        super(TAG,
                new AdType(8, 1),
                new AdType(8, 5));
    }

    @Override
    public void prepare(Context context, IAdHelper.IAdLoader loader) throws Throwable {
        tellClass(AdView.class);
    }

    @Override
    public boolean canHandle(Object adData) {
        return adData instanceof AdView;
    }

    @Override
    public View makeView(Context context, LayoutInflater inflater, ViewGroup container, Object adData) {
        AdView view = (AdView) adData;
        return view;
    }

    @Override
    public boolean needAdBandage(Object ad) {
        return true;
    }

    /**
     * Differs from the default maker: banners ask for no horizontal margin.
     */
    @Override
    public boolean needHorizontalMargin(Object ad) {
        return false;
    }

    @Override
    public void setRefresh(Object data, View view, boolean refresh) {
        super.setRefresh(data, view, refresh);
        // The cast throws ClassCastException for anything that is not an AdView, so callers must
        // pass only objects that canHandle accepted.
        AdView adView = (AdView) data;
        if (refresh) {
            adView.resume();
        } else {
            adView.pause();
        }
    }

    @Override
    public void destroy(Object adData) {
        super.destroy(adData);
        AdView adView = (AdView) adData;
        adView.destroy();
    }
}
