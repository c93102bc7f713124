/*
 * Loads and shows the workout-finish ad through one shared NativeAdsRequest, keeping at most one
 * request in flight and one cached result. load either reuses the cached AdModuleInfoBean or
 * starts a request, recording the request time in multi-process preferences. onInfoLoaded caches
 * the result and calls showAd. showAd displays the ad only once setListener has enabled showing.
 * It then increments the daily counter that FinishAdManager checks, clears the cache and hands the
 * ad to AdManager. On the next load, a cache is discarded if more than one hour has passed since
 * the last recorded request.
 */
package com.lannera.workout.exercise.ad.finish;

import android.content.SharedPreferences;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;
import com.lannera.workout.exercise.ad.AdPlacement;
import com.lannera.workout.exercise.ad.NativeAdsRequest;
import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.ads.AdManager;
import com.lannera.workout.exercise.tools.config.AppConfig;
import com.lannera.workout.exercise.tools.util.Logger;
import com.lannera.workout.exercise.tools.util.PreferenceHelper;
import com.lannera.workout.exercise.ui.activity.EmptyActivity;

public class FinishAdLoader implements NativeAdsRequest.RequestCallback {
    private boolean requesting = false;
    private AdPlacement placement;
    private AdModuleInfoBean adInfo;
    private NativeAdsRequest request;
    /**
     * Created lazily by getInstance and only assigned there, so the cache and flags last for the
     * rest of the process.
     */
    private static FinishAdLoader instance;
    private FinishAdListener listener;
    /**
     * Set to true by setListener. When it is false, showAd logs that the finish screen has exited
     * and shows nothing.
     */
    private boolean canShow;

    // 缓存上一次的广告对象
    private AdModuleInfoBean cachedAdInfo;

    private FinishAdLoader() {
        request = new NativeAdsRequest(AdPlacement.FINISH_AD, 1);
        request.setListener(this);
    }

    public static FinishAdLoader getInstance() {
        if (instance == null) {
            instance = new FinishAdLoader();
        }
        return instance;
    }

    public void load() {
        // 上次广告请求时间
        long lastRequestTime = PreferenceHelper.getMultiProcessPrefs("sp_default_multi_process").getLong("finish_ad_request_time", 0L);

        // 距离上次请求广告超过一小时
        if (System.currentTimeMillis() - lastRequestTime > 3600000L && cachedAdInfo != null) {
            cachedAdInfo = null;
            Logger.debug("FinishAdLoader", "超出一小时清除缓存");
        }

        if (requesting) {
            //正在请求中
            Logger.debug("FinishAdLoader", "完成页广告：当前正在请求广告，返回");
            return;
        }

        // Without an AdManager context, EmptyActivity is started first, and the choice between
        // requesting and using the cache waits one second, rechecking the cache at that moment.
        if (AdManager.context == null) {
            // 先启动EmptyActivity，延迟一秒后再请求或展示缓存
            EmptyActivity.start(HandlerHub.getContext());
            HandlerHub.runOnUiDelayed(new Runnable() {
                @Override
                public void run() {
                    if (cachedAdInfo == null) {
                        request.run();
                        requesting = true;
                        // 记录下请求的时间
                        PreferenceHelper.getMultiProcessPrefs("sp_default_multi_process")
                                .edit()
                                .putLong("finish_ad_request_time", System.currentTimeMillis())
                                .apply();
                        Logger.debug("FinishAdLoader", "完成页广告：开始请求广告");
                    } else {
                        Logger.debug("FinishAdLoader", "广告缓存，不请求");
                        adInfo = cachedAdInfo;
                        showAd();
                    }
                }
            }, 1000L);

        }else  if (cachedAdInfo == null) {
            // requesting is set after run returns and is reset by onInfoLoaded or onFail.
            request.run();
            requesting = true;
            // 记录下请求的时间
            PreferenceHelper.getMultiProcessPrefs("sp_default_multi_process")
                    .edit()
                    .putLong("finish_ad_request_time", System.currentTimeMillis())
                    .apply();
            Logger.debug("FinishAdLoader", "请求完成页广告：开始请求广告");
        } else {
            Logger.debug("FinishAdLoader", "广告缓存，不请求");
            adInfo = cachedAdInfo;
            showAd();
        }

    }

    @Override
    public void onInfoLoaded(AdPlacement placement, AdModuleInfoBean adInfo) {
        // A null result only clears the in-flight flag; the previous cache is kept.
        if (adInfo == null) {
            Logger.debug("FinishAdLoader", "完成页广告：返回广告信息为空");
        } else {
            this.placement = placement;
            this.adInfo = adInfo;
            cachedAdInfo = adInfo;
            showAd();
        }
        requesting = false;
    }

    private void showAd() {
        // When showing is off, adInfo and the cache stay set, so a later load can still show them.
        if (canShow) {
            Logger.debug("FinishAdLoader", "完成页广告：展示");
            if (listener != null) {
                // 记录今天展示完成广告次数
                SharedPreferences sp = PreferenceHelper.getMultiProcessPrefs("sp_default_multi_process");

                // The count and timestamp written here are what FinishAdManager reads to enforce
                // the daily limit and to reset it on a new day.
                sp.edit().putInt("show_finish_ad_times_today",
                        sp.getInt("show_finish_ad_times_today", 0) + 1)
                        .putLong("show_finish_ad_millis", System.currentTimeMillis())
                        .apply();


                listener.onShown();
                // Clearing the cache makes the next load request a new ad instead of repeating
                // this one.
                cachedAdInfo = null;
                AdManager.showAdvert(HandlerHub.getContext(), adInfo, AppConfig.ConfigIds.tertiaryPort);
            }
        } else {
            Logger.debug("FinishAdLoader", "完成页已退出，不显示完成页广告");
        }
    }

    @Override
    public void onFail(int moduleId) {
        requesting = false;
        Logger.debug("FinishAdLoader", "完成页广告：广告请求失败");
    }

    @Override
    public void onShowed(Object mAdObject) {

    }

    public void setListener(FinishAdListener listener) {
        this.listener = listener;
        setCanShow(true);
    }

    public AdModuleInfoBean getAdInfo() {
        return adInfo;
    }

    @Override
    public void onClicked(Object mAdObject) {
        if (adInfo != null) {
            // The click report uses the first view in the SDK source list, cast to
            // SdkAdSourceAdWrapper. clearUp then drops adInfo but leaves cachedAdInfo untouched.
            AdManager.reportAdClick(HandlerHub.getContext(), adInfo.getModuleDataItemBean(),
                    (SdkAdSourceAdWrapper) adInfo.getSdkAdSourceAdInfoBean().getAdViewList().get(0),
                    String.valueOf(AppConfig.ConfigIds.tertiaryPort));
            listener.onClicked();
            clearUp();
        }
    }

    @Override
    public void onClosed(Object mAdObject) {

    }

    public AdPlacement getPlacement() {
        return placement;
    }

    public void clearUp() {
        Logger.debug("FinishAdLoader", "完成页广告：clearUp");
        adInfo = null;
    }

    public void setCanShow(boolean canShow) {
        this.canShow = canShow;
    }

    public interface FinishAdListener {
        void onShown();
        void onClicked();
    }
}
