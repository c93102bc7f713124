/*
 * Drives one rest-screen ad through request, cache and display. requestAd either reuses a cached
 * ad or starts a single-ad NativeAdsRequest, whose callbacks come back to this one shared
 * instance. A loaded ad is stored as both currentAd and cachedAd. showAd displays it only while
 * canShowAd is set, bumps the daily show counter in the multi-process preferences and drops the
 * cache so a shown ad is not reused. RestAdManager reads those same preference keys to apply its
 * daily cap before calling requestAd.
 */
package com.lannera.workout.exercise.ad.rest;

import android.content.SharedPreferences;
import android.os.Looper;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;
import com.lannera.workout.exercise.ad.AdPlacement;
import com.lannera.workout.exercise.ad.NativeAdsRequest;
import com.lannera.workout.exercise.tools.ads.AdManager;
import com.lannera.workout.exercise.tools.config.AppConfig;
import com.lannera.workout.exercise.tools.util.Logger;
import com.lannera.workout.exercise.tools.util.PreferenceHelper;
import com.lannera.workout.exercise.ui.activity.EmptyActivity;
import com.lannera.workout.exercise.tools.HandlerHub;

public class RestAdLoader implements NativeAdsRequest.RequestCallback {

    /**
     * Created on the first getInstance call; later calls return this same object, so flags and
     * cached ads persist from one rest screen to the next.
     */
    private static RestAdLoader instance;

    private NativeAdsRequest loader;
    /**
     * Set when a request starts and cleared in onInfoLoaded or onFail; while it is set, requestAd
     * returns early so only one request runs at a time.
     */
    private boolean isRequesting = false;
    private RestAdListener listener;
    //是否可以展示广告，用来标识ui是否已销毁
    private boolean canShowAd;

    /**
     * Placement reported by the last successful load; null until onInfoLoaded receives a non-null
     * info.
     */
    private AdPlacement adModule;
    /**
     * Loaded ad not yet shown. requestAd shows it instead of requesting again, and it is dropped
     * once shown or when the last request is over an hour old.
     */
    private AdModuleInfoBean cachedAd;
    /**
     * Ad last handed out for display; onClicked reads it for click reporting, and clearCurrentAd
     * empties it.
     */
    private AdModuleInfoBean currentAd;


    private RestAdLoader() {
        // Asks for one ad for the REST_AD placement and routes the results back to this loader's
        // callbacks.
        loader = new NativeAdsRequest(AdPlacement.REST_AD, 1);
        loader.setListener(this);
    }

    public static RestAdLoader getInstance() {
        if (instance == null) {
            instance = new RestAdLoader();
        }
        return instance;
    }

    public void requestAd() {
        SharedPreferences sharedPreferences = PreferenceHelper.getMultiProcessPrefs("sp_default_multi_process");
        long lastShowMillis = sharedPreferences.getLong("rest_ad_request_time", 0);
        // The hour (3,600,000 ms) is counted from the last request time, not the show time. A
        // request at 10:00 keeps its cached ad usable until 11:00, and a call at 11:01 clears it
        // and requests again.
        if (System.currentTimeMillis() - lastShowMillis > 60 * 60 * 1000 && cachedAd != null) {
            cachedAd = null;
            Logger.log("RestAdLoader", "超出一小时清除缓存");
        }
        // Cache expiry runs before this check, so even a call that returns here can drop a stale
        // cached ad.
        if (isRequesting) {
            Logger.log("RestAdLoader", "休息页广告：当前正在请求广告，返回");
            return;
        }
        // With no ad context, an empty activity is started and the request-or-show step is
        // deferred one second on the UI thread; the else branch runs the same step at once.
        if (AdManager.context == null) {
            EmptyActivity.start(HandlerHub.getContext());
            HandlerHub.runOnUiDelayed(new Runnable() {
                @Override
                public void run() {
                    // The cache is checked again when the delayed task runs, since a load may
                    // finish during the one-second wait.
                    if (null == cachedAd) {
                        loader.run();
                        isRequesting = true;
                        // Saves the request time that the one-hour cache expiry above compares
                        // against.
                        PreferenceHelper.getMultiProcessPrefs("sp_default_multi_process").edit()
                                .putLong("rest_ad_request_time", System.currentTimeMillis())
                                .apply();
                        Logger.log("RestAdLoader", "休息页广告：开始请求广告");
                    } else {
                        Logger.log("RestAdLoader", "广告缓存，不请求");
                        currentAd = cachedAd;
                        showAd();
                    }
                }
            }, 1000);
        } else {
            if (null == cachedAd) {
                loader.run();
                isRequesting = true;
                PreferenceHelper.getMultiProcessPrefs("sp_default_multi_process").edit()
                        .putLong("rest_ad_request_time", System.currentTimeMillis())
                        .apply();
                Logger.log("RestAdLoader", "请求休息页广告：开始请求广告");
            } else {
                Logger.log("RestAdLoader", "广告缓存，不请求");
                currentAd = cachedAd;
                showAd();
            }
        }
    }

    @Override
    public void onShowed(Object o) {
    }


    @Override
    public void onInfoLoaded(AdPlacement adPlacement, final AdModuleInfoBean info) {
        // A null info leaves the earlier ads untouched; in both cases the in-flight flag is
        // released so the next requestAd can run.
        if (info != null) {
            adModule = adPlacement;
            currentAd = info;
            cachedAd = info;
            showAd();
        } else {
            Logger.log("RestAdLoader", "休息页广告：返回广告信息为空");
        }
        isRequesting = false;
    }

    private void showAd() {
        // When the rest screen is gone, it returns before the cache is touched, so the ad stays
        // cached for the next requestAd.
        if (!canShowAd) {
            Logger.log("RestAdLoader", "休息页已退出，不显示休息页广告");
            return;
        }
        Logger.log("RestAdLoader", "休息页广告：展示");
        // Without a listener nothing is counted or shown. With one, the daily counter is raised (a
        // stored 2 becomes 3), the show time is saved for the daily reset in RestAdManager, and
        // the listener is told before the ad is handed to AdManager.
        if (listener != null) {
            SharedPreferences sharedPreferences = PreferenceHelper.getMultiProcessPrefs("sp_default_multi_process");
            int showAdTimesToday = sharedPreferences.getInt("show_rest_ad_times_today", 0) + 1;
            sharedPreferences.edit()
                    .putInt("show_rest_ad_times_today", showAdTimesToday)
                    .putLong("show_rest_ad_millis", System.currentTimeMillis())
                    .apply();

            if (Looper.getMainLooper() == Looper.myLooper()) {
                listener.onAdShown();
            } else {
                HandlerHub.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdShown();
                    }
                });
            }
            // The cache is dropped before showing, so the same ad is never shown a second time
            // from cache.
            cachedAd = null;
            AdManager.showAdvert(HandlerHub.getContext(), currentAd, AppConfig.ConfigIds.secondaryPort);
        }
    }

    @Override
    public void onFail(int i) {
        isRequesting = false;
        Logger.log("RestAdLoader", "休息页广告：广告请求失败");
    }

    /**
     * Setting a listener also turns display back on, so a screen closed with setCanShowAd(false)
     * can show ads again once it sets a listener.
     */
    public void setListener(RestAdListener listener) {
        this.listener = listener;
        setCanShowAd(true);
    }

    public AdModuleInfoBean getCurrentAd() {
        return currentAd;
    }

    @Override
    public void onClicked(Object o) {
        // Reports the click against the first view of the ad's SDK source and tells the listener.
        // It then clears currentAd, so a repeated click callback reports nothing.
        if (currentAd != null) {
            AdManager.reportAdClick(HandlerHub.getContext(), currentAd.getModuleDataItemBean(), (SdkAdSourceAdWrapper) currentAd.getSdkAdSourceAdInfoBean().getAdViewList().get(0),
                    String.valueOf(AppConfig.ConfigIds.secondaryPort));
            listener.onAdClicked();
            clearCurrentAd();
        }
    }

    @Override
    public void onClosed(Object o) {

    }

    public AdPlacement getAdModule() {
        return adModule;
    }

    public void clearCurrentAd() {
        Logger.log("RestAdLoader", "休息页广告：clearUp");
        currentAd = null;
    }

    public interface RestAdListener {
        void onAdShown();

        void onAdClicked();
    }

    public void setCanShowAd(boolean state) {
        canShowAd = state;
    }
}
