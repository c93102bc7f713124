/*
 * Decides whether a rest-screen ad may be requested, then hands off to the shared RestAdLoader.
 * Subscribers stop it, and so does a server switch value of "0". Otherwise the daily show count
 * saved by RestAdLoader.showAd is reset if the last show was not today, then checked against the
 * configured limit before requestAd is called.
 */
package com.lannera.workout.exercise.ad.rest;

import android.content.SharedPreferences;

import com.lannera.workout.exercise.abtest.AbtestManager;
import com.lannera.workout.exercise.abtest.RestAdConfigurationBean;
import com.lannera.workout.exercise.billing.BillingHelper2;
import com.lannera.workout.exercise.tools.util.DateUtils;
import com.lannera.workout.exercise.tools.util.Logger;
import com.lannera.workout.exercise.tools.util.PreferenceHelper;

public class RestAdManager {

    private RestAdLoader restAdLoader;

    public RestAdManager() {
        restAdLoader = RestAdLoader.getInstance();
    }

    public void tryLoadRestAd() {
        //订阅用户，广告关
        if (BillingHelper2.isSubscribed()) {
            Logger.logInfo("RestAdManager", "订阅用户，广告关");
            return;
        }
        // This config bean supplies both the on/off switch and the daily show limit used below.
        RestAdConfigurationBean restAdConfigurationBean = (RestAdConfigurationBean) AbtestManager.getInstance().getConfigBean(536);
        //服务器开关关
        if ( restAdConfigurationBean.getSwitch().equals("0")) {
            Logger.logInfo("RestAdManager", "AB服务器控制关");
            return;
        }

        SharedPreferences restAdSharedPreferences = PreferenceHelper.getMultiProcessPrefs("sp_default_multi_process");
        int restAdShowTimesToday = restAdSharedPreferences.getInt("show_rest_ad_times_today", 0);

        long lastShowRestAdTime = restAdSharedPreferences.getLong("show_rest_ad_millis", 0);
        //如果上次展示不是今天，重置当天展示次数
        if (!DateUtils.isToday(lastShowRestAdTime)) {
            Logger.logInfo("RestAdManager", "上次展示不是今天,当天展示次数清0");

            PreferenceHelper.getMultiProcessPrefs("sp_default_multi_process").edit()
                    .putInt("show_rest_ad_times_today", 0)
                    .apply();
            restAdShowTimesToday = 0;
        }
        //加上本次后的当天展示次数
        int todayTotalTimes = restAdShowTimesToday + 1;
        long configShowTimes = restAdConfigurationBean.getShowTimes();
        if (todayTotalTimes > configShowTimes) {
            todayTotalTimes = restAdShowTimesToday + 1;
            Logger.logInfo("RestAdManager", "广告每天展示次数超过服务器控制上限，当前第 ： " + todayTotalTimes + " 次展示" + "    服务器控制次数 ： " + configShowTimes);
            return;
        }
        // Passing the cap does not ensure a new request, because the loader returns early while a
        // request is running and shows a cached ad instead of requesting.
        restAdLoader.requestAd();
    }
}
