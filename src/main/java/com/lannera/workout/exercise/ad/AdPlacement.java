/*
 * Lists the two ad slots, rest and finish, and ties each one to a config module id and a set of
 * layout resources. NativeAdsRequest uses the module id to request ads and uses layoutId to bind
 * MoPub native views. When a result arrives, createAdView unwraps the ad object and picks a layout
 * and binder by the object's runtime type. Facebook native ads, AdMob content ads, AdMob install
 * ads and offline beans are inflated into an AdLayout and then bound. MoPub native ads, MoPub
 * banners and AdMob banners are built by AdViewBinder from the module bean itself.
 */
package com.lannera.workout.exercise.ad;

import android.content.Context;

import com.cs.bd.ad.bean.AdInfoBean;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.ad.view.AdLayout;
import com.lannera.workout.exercise.ad.view.AdViewBinder;
import com.lannera.workout.exercise.tools.ad.AdUtils;
import com.lannera.workout.exercise.tools.config.AppConfig;
import com.lannera.workout.exercise.tools.util.Logger;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.mopub.mobileads.MoPubView;

/**
 * 广告位置类型
 */
public enum AdPlacement {

    /**
     * Arguments follow the constructor order, not the field order. For REST_AD the Facebook and
     * offline layouts are both 0, layoutId is rest_ad, and the two AdMob layouts come last.
     */
    REST_AD(AppConfig.ConfigIds.secondaryPort, 0, 0,
            R.layout.rest_ad, R.layout.rest_ad_admob_content, R.layout.rest_ad_admob_install),
    FINISH_AD(AppConfig.ConfigIds.tertiaryPort, 0, 0,
            R.layout.finish_ad, R.layout.finish_ad_admob_content, R.layout.finish_ad_admob_install);

    // 模块id
    private int moduleId;
    // FB广告布局id
    private int fbLayout;
    // Admob内容广告布局id
    private int admobContentLayout;
    // Admob安装广告布局id
    private int admobInstallLayout;
    // 离线广告布局id
    private int offlineLayout;
    // 广告资源布局Id
    private int layoutId;

    /**
     * The third parameter is the offline layout and the fourth is the MoPub native layout, so a
     * new entry must keep this order even though the fields are declared in a different one.
     */
    AdPlacement(int moduleId,int fbLayout, int offlineLayout, int layoutId,
                int admobContentLayout, int admobInstallLayout) {
        this.moduleId = moduleId;
        this.fbLayout = fbLayout;
        this.admobContentLayout = admobContentLayout;
        this.admobInstallLayout = admobInstallLayout;
        this.offlineLayout = offlineLayout;
        this.layoutId = layoutId;
    }

    public int getModuleId() {
        return moduleId;
    }

    public int getFbLayout() {
        return fbLayout;
    }

    public int getAdmobContentLayout() {
        return admobContentLayout;
    }

    public int getAdmobInstallLayout() {
        return admobInstallLayout;
    }

    public int getOfflineLayout() {
        return offlineLayout;
    }

    public int getLayoutId() {
        return layoutId;
    }

    /**
     * Returns null in three cases: the bean is missing, AdUtils yields no ad object, or the
     * object's type matches none of the seven branches. An unsupported type is only logged.
     */
    public AdLayout createAdView(Context context, AdModuleInfoBean adModuleInfoBean) {
        if (null == adModuleInfoBean) {
            Logger.debug("创建广告View失败：null == adModuleInfoBean " + getModuleId());
            return null;
        }

        Object mAdObject = AdUtils.getAdObject2(adModuleInfoBean);
        if (null == mAdObject) {
            Logger.debug("创建广告View失败：null == mAdObject " + getModuleId());
            return null;
        }
        AdLayout view = null;
        // 如果是Facebook广告
        if (mAdObject instanceof com.facebook.ads.NativeAd) {
            Logger.debug("广告ID= " + getModuleId() + "FB广告");
            // Each native branch inflates the layout id from its own getter with the ad object
            // attached, then hands that layout to the matching AdViewBinder method, which returns
            // the view.
            AdLayout fbLayout = AdLayout.create(context, getFbLayout(), mAdObject);
            view = AdViewBinder.bindFacebookAd((com.facebook.ads.NativeAd) mAdObject, fbLayout);
            // 如果是离线广告
        } else if (mAdObject instanceof AdInfoBean) {
            Logger.debug("广告ID= " + getModuleId() + "离线广告");
            AdLayout offlineLayout = AdLayout.create(context, getOfflineLayout(), mAdObject);
            view = AdViewBinder.bindAdInfo((AdInfoBean) mAdObject, offlineLayout);
            // 如果是admob 内容广告
        } else if (mAdObject instanceof NativeContentAd) {
            Logger.debug("广告ID= " + getModuleId() + "admobe内容广告");
            AdLayout admobContentLayout = AdLayout.create(context, getAdmobContentLayout(), mAdObject);
            view = AdViewBinder.bindGoogleContentAd(
                    (NativeContentAd) mAdObject, admobContentLayout);
            // 如果是admob应用安装广告
        } else if (mAdObject instanceof NativeAppInstallAd) {
            Logger.debug("广告ID= " + getModuleId() + "admobe应用安装广告");
            AdLayout admobInstallLayout = AdLayout.create(context, getAdmobInstallLayout(), mAdObject);
            view = AdViewBinder.bindGoogleInstallAd(
                    (NativeAppInstallAd) mAdObject, admobInstallLayout);
            // 如果是MoPub Native广告
        } else if (mAdObject instanceof com.mopub.nativeads.NativeAd){
            Logger.debug("广告ID= " + getModuleId() + "mopub Native广告");
           // The MoPub and banner cases receive the placement and the whole bean instead of a
           // pre-inflated layout, so AdViewBinder builds the view itself.
           view = AdViewBinder.createMoPubNative(context, this,adModuleInfoBean);
            // 如果是MoPub Banner广告
        } else if (mAdObject instanceof MoPubView){
            Logger.debug("广告ID= " + getModuleId() + "mopup Banner广告");
            view = AdViewBinder.createMoPubBanner(context, this,adModuleInfoBean);
            // 如果是Admob Banner广告
        } else if (mAdObject instanceof AdView){
            Logger.debug("广告ID= " + getModuleId() + "Admob Banner广告");
            view = AdViewBinder.createAdMobBanner(context, this,adModuleInfoBean);
        } else {
            Logger.debug("创建广告View不支持的广告类型 " + getModuleId() + " " + mAdObject.getClass().getName());
        }
        return view;

    }
}
