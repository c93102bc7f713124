/*
 * Ad-control interceptor attached to each load request. It lets every module item load, because
 * isLoadAd returns true whatever bean it receives.
 */
package com.lannera.workout.exercise.ad;

import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.manager.AdSdkManager;

public class AdLoadInterceptor implements AdSdkManager.IAdControlInterceptor {

    private AdPlacement placement;

    public AdLoadInterceptor(AdPlacement placement){
        this.placement = placement;
    }

    @Override
    public boolean isLoadAd(BaseModuleDataItemBean moduleDataItemBean) {
        return true;
    }
}
