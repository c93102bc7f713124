/*
 * Ad contracts: the helper reports ad shows and clicks and creates loaders. A loader is configured
 * through its setters, can register external loaders per integer ad source, and reports results
 * through IAdCallback, while external loaders report through IOutLoaderCallback.
 */
package com.cs.bd.infoflow.sdk.core.wrapper.ad;

import android.content.Context;

import com.cs.bd.infoflow.sdk.core.ad.AdType;
import com.mopub.nativeads.ViewBinder;

public interface IAdHelper {

    void uploadAdShow(Context context, IAdItem ad);

    void uploadAdClick(Context context, IAdItem ad);

    IAdLoader newAdLoader();

    interface IAdOutLoader {
        void loadOutAd(IOutLoaderCallback callback, IAdSource level);
    }

    interface IAdLoader {
        void setContext(Context context);

        void setAdTypes(AdType... types);

        void setAdId(int adId);

        void addOutAdLoader(int adSource, IAdOutLoader adOutLoader);

        void load(IAdCallback callback);

        void setMopubViewBinder(ViewBinder binder);
    }

    interface IAdCallback {
        void onAdInfoFinish(boolean isFromCache, IAdItem adInfo);

        void onAdFail(int count);

        void onAdImageFinish(IAdItem adInfo);

        void onAdClicked(Object rawAdObject);

        void onAdShowed(Object rawAdObject);

        void onAdClosed(Object rawAdObject);
    }

    /**
     * Wraps a loaded ad with its source id, raw ad object and unit id.
     */
    interface IAdItem {
        int getAdSource();

        Object getAdObject();

        String getAdUnitId();
    }

    interface IOutLoaderCallback {
        void onFinish(Object adObject);

        void onException(int errorCode);

        void onAdClicked(Object adObject);

        void onAdShowed(Object adObject);

        void onAdClosed(Object adObject);
    }

    /**
     * Passed to IAdOutLoader.loadOutAd as its level argument.
     */
    interface IAdSource {
        String getAdUnitId();

        Object getRaw();
    }
}
