/*
 * Connects the feed SDK's ad interface to the host's ad SDK. Show and click reports wrap the raw
 * ad object in an SdkAdSourceAdWrapper for AdSdkApi. newAdLoader returns a Loader: the caller sets
 * its context and ad module id, then calls load, which asks AdSdkApi.loadAdBean for that module.
 * The first ad that comes back is handed to the caller as an IAdItem, and the loader's later show,
 * click and close events are passed on to the same callback.
 */
package com.cs.bd.infoflow.sdk.impl.ad;

import android.content.Context;
import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.manager.AdSdkManager;
import com.cs.bd.ad.params.AdSdkParamsBuilder;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;
import com.cs.bd.infoflow.sdk.core.ad.AdType;
import com.cs.bd.infoflow.sdk.core.wrapper.IEnvHelper;
import com.cs.bd.infoflow.sdk.core.wrapper.Wrappers;
import com.cs.bd.infoflow.sdk.core.wrapper.ad.IAdHelper;
import com.mopub.nativeads.ViewBinder;
import java.util.List;

/**
 * Loads ads of a virtual module id through the host's ad SDK and reports their shows and clicks.
 */
public class AdHelper implements IAdHelper {
    @Override
    public void uploadAdShow(Context context, IAdItem ad) {
        // The ad object is the one load stored in its IAdItem, so each report is tied to the first
        // ad of the module that was loaded.
        AdSdkApi.sdkAdShowStatistic(context, null, new SdkAdSourceAdWrapper(ad.getAdObject()), null);
    }

    @Override
    public void uploadAdClick(Context context, IAdItem ad) {
        AdSdkApi.sdkAdClickStatistic(context, null, new SdkAdSourceAdWrapper(ad.getAdObject()), null);
    }

    @Override
    public IAdLoader newAdLoader() {
        return new Loader();
    }

    /**
     * Context and adId are read only when load runs, so both setters must come first; without
     * setAdId the request goes out for module id 0, the int default.
     */
    private static class Loader implements IAdLoader {
        private Context context;
        private int adId;

        @Override
        public void setContext(Context context) {
            this.context = context;
        }

        @Override
        public void setAdTypes(AdType... types) {
        }

        @Override
        public void setAdId(int adId) {
            this.adId = adId;
        }

        @Override
        public void addOutAdLoader(int adSource, IAdOutLoader adOutLoader) {
        }

        @Override
        public void setMopubViewBinder(ViewBinder binder) {
        }

        @Override
        public void load(final IAdCallback callback) {
            // The buy channel and user-from value are read from the host's environment on every
            // load rather than cached, and a null user-from is sent as 0.
            IEnvHelper env = Wrappers.get(IEnvHelper.class);
            Integer userFrom = env.getUserFrom();
            AdSdkApi.loadAdBean(new AdSdkParamsBuilder.Builder(context, adId, env.getClientBuychannel(),
                    userFrom != null ? userFrom : 0, null, new AdSdkManager.ILoadAdvertDataListener() {
                @Override
                public void onAdInfoFinish(boolean isCache, AdModuleInfoBean bean) {
                    // A missing bean, missing source info, null list or empty list all end in
                    // onAdFail(0). On this path the callback therefore gets exactly one of
                    // onAdFail or onAdInfoFinish.
                    SdkAdSourceAdInfoBean info = bean != null ? bean.getSdkAdSourceAdInfoBean() : null;
                    List<SdkAdSourceAdWrapper> list = info != null ? info.getAdViewList() : null;
                    if (list == null || list.isEmpty()) {
                        callback.onAdFail(0);
                        return;
                    }
                    // Only the first ad of the list is kept; any other ads in the reply are not
                    // passed on.
                    final Object ad = list.get(0).getAdObject();
                    callback.onAdInfoFinish(isCache, new IAdItem() {
                        @Override
                        public int getAdSource() {
                            return 0;
                        }

                        @Override
                        public Object getAdObject() {
                            return ad;
                        }

                        @Override
                        public String getAdUnitId() {
                            return null;
                        }
                    });
                }

                @Override
                public void onAdImageFinish(AdModuleInfoBean bean) {
                }

                // These events go to the caller's callback unchanged, so a caller gets show, click
                // and close from the ad SDK as well as the load result.
                @Override
                public void onAdFail(int statusCode) {
                    callback.onAdFail(statusCode);
                }

                @Override
                public void onAdShowed(Object adObject) {
                    callback.onAdShowed(adObject);
                }

                @Override
                public void onAdClicked(Object adObject) {
                    callback.onAdClicked(adObject);
                }

                @Override
                public void onAdClosed(Object adObject) {
                    callback.onAdClosed(adObject);
                }
            }).build());
        }
    }
}
