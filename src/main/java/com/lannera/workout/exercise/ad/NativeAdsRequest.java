/*
 * Runs one ad load for a placement and relays the SDK's outcome to a single RequestCallback. run
 * checks connectivity, then asks AdManager to load the placement's module. It passes this object
 * as the SDK listener, an interceptor that permits every load, and a MoPub renderer bound to the
 * placement's layout. Load results and failures go to the callback directly on the main thread, or
 * through HandlerHub.runInBackground on other threads. Show, click and close events pass straight
 * through. The listener must be set before run, or every result is dropped.
 */
package com.lannera.workout.exercise.ad;

import android.os.Looper;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.manager.AdSdkManager;
import com.cs.bd.ad.sdk.MoPubAdConfig;
import com.cs.bd.ad.sdk.MoPubNativeConfig;
import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.ads.AdManager;
import com.lannera.workout.exercise.tools.util.Logger;
import com.lannera.workout.exercise.tools.util.NetworkUtils;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.ViewBinder;

public class NativeAdsRequest implements AdSdkManager.ILoadAdvertDataListener, Runnable {

    private AdPlacement placement;
    /**
     * Passed unchanged to loadAdvertForSlot; FinishAdLoader passes 1.
     */
    private int requestType;

    private NativeAdsRequest.RequestCallback listener;

    public NativeAdsRequest(AdPlacement placement, int requestType) {
        this.placement = placement;
        this.requestType = requestType;
    }

    public void setListener(NativeAdsRequest.RequestCallback listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        Logger.debug("NativeAdsRequest  run : " + placement.getModuleId());

        if (NetworkUtils.isNetworkAvailable(HandlerHub.getContext())) {
            // The module id is passed both as an int and as its string form. The view ids listed
            // below must exist in the placement's layoutId resource for the MoPub static renderer
            // to fill them.
            AdManager.getInstance().loadAdvertForSlot(placement.getModuleId(), requestType, String.valueOf(placement.getModuleId()),
                    this, new AdLoadInterceptor(placement), 1, new MoPubAdConfig().moPubNativeConfig(
                            new MoPubNativeConfig(new MoPubStaticNativeAdRenderer(
                                    new ViewBinder.Builder(placement.getLayoutId())
                                            .iconImageId(R.id.ad_icon)
                                            .mainImageId(R.id.ad_banner)
                                            .titleId(R.id.ad_title)
                                            .textId(R.id.ad_desc)
                                            .callToActionId(R.id.ad_button)
                                            .privacyInformationIconImageId(R.id.info_button)
                                            .build()), null)));
        } else {
            // With no network the SDK is never called, and the callback sees an ordinary failure;
            // the code -100 appears only in the log.
            onAdFail(-100);
        }
    }

    @Override
    public void onAdInfoFinish(boolean isSucces, final AdModuleInfoBean adModuleInfo) {
        // isSucces is ignored: a non-null bean counts as success and a null one becomes failure
        // code -1000. With no listener the result is discarded.
        if (listener != null) {
            if (adModuleInfo != null) {
                Logger.debug("NativeAdsRequest  onAdInfoFinish : " + placement.getModuleId() + ", " + adModuleInfo.getVirtualModuleId());
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    listener.onInfoLoaded(placement, adModuleInfo);
                } else {
                    HandlerHub.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            listener.onInfoLoaded(placement, adModuleInfo);
                        }
                    });
                }
            } else {
                onAdFail(-1000);
            }
        }
    }

    @Override
    public void onAdImageFinish(AdModuleInfoBean adModuleInfo) {
    }

    @Override
    public void onAdFail(final int code) {
        if (listener != null) {
            Logger.debug("NativeAdsRequest  onAdFail : " + placement.getModuleId() + ", code : " + code);
            if (Looper.getMainLooper() == Looper.myLooper()) {
                // The callback receives the module id, not the error code, so callers cannot tell
                // the -100, -1000 and SDK failure causes apart.
                listener.onFail(placement.getModuleId());
            } else {
                HandlerHub.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFail(placement.getModuleId());
                    }
                });
            }
        }
    }

    @Override
    public void onAdShowed(Object mAdObject) {
        if(listener != null) {
            listener.onShowed(mAdObject);
        }
    }

    @Override
    public void onAdClicked(Object mAdObject) {
        if(listener != null) {
            listener.onClicked(mAdObject);
        }
    }

    @Override
    public void onAdClosed(Object mAdObject) {
        if(listener != null) {
            listener.onClosed(mAdObject);
        }
    }


    public interface RequestCallback {
        /**
         * 广告请求成功回调
         */
        void onInfoLoaded(AdPlacement placement, AdModuleInfoBean adModuleInfoBean);

        /**
         * 广告请求失败回调
         */
        void onFail(int moduleId);

        void onShowed(Object mAdObject);

        void onClicked(Object mAdObject);

        void onClosed(Object mAdObject);

    }
}
