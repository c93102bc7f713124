/*
 * Ad handling for MoPub interstitials: one shared instance recognises a loaded ad by its class,
 * shows it and destroys it on close, with source 39 and type 2 passed to the base class. The rest
 * of the flow lives in that base class.
 */
package com.cs.bd.infoflow.sdk.core.ad;

import android.app.Activity;
import android.content.Context;
import com.cs.bd.infoflow.sdk.core.wrapper.ad.IAdHelper;
import com.mopub.mobileads.MoPubInterstitial;

/**
 * MoPub interstitials.
 */
public class MopubInterstitialAdOpt extends AbsInterstitialAdOpt {
    public static final String TAG = "MopubInOpt";
    /**
     * Only instance, since the constructor is private, so every caller reaches this handler
     * through INSTANCE.
     */
    public static final MopubInterstitialAdOpt INSTANCE = new MopubInterstitialAdOpt();

    private MopubInterstitialAdOpt() {
        super(TAG, new AdType(39, 2));
    }

    @Override
    public void prepare(Context context, IAdHelper.IAdLoader loader) throws Throwable {
        tellClass(MoPubInterstitial.class);
    }

    @Override
    public boolean canHandle(Object adData) {
        return adData instanceof MoPubInterstitial;
    }

    @Override
    public void show(Activity activity, Context context, Object ad) {
        ((MoPubInterstitial) ad).show();
    }

    @Override
    public void close(Object ad) {
        ((MoPubInterstitial) ad).destroy();
    }
}
