/*
 * Decides whether the finish ad may be loaded, then delegates to the shared FinishAdLoader.
 * loadIfAllowed stops for subscribers, when A/B config bean 538 has the switch "0", or when
 * today's show count has reached the configured limit.
 */
package com.lannera.workout.exercise.ad.finish;

import android.content.SharedPreferences;

import com.lannera.workout.exercise.abtest.AbtestManager;
import com.lannera.workout.exercise.abtest.FinishAdConfigurationBean;
import com.lannera.workout.exercise.billing.BillingHelper2;
import com.lannera.workout.exercise.tools.util.DateUtils;
import com.lannera.workout.exercise.tools.util.Logger;
import com.lannera.workout.exercise.tools.util.PreferenceHelper;

public class FinishAdManager {
    private FinishAdLoader loader;

    public FinishAdManager() {
        loader = FinishAdLoader.getInstance();
    }

    /**
     * 检查是否可以加载广告，然后加载
     */
    public void loadIfAllowed() {
        if (BillingHelper2.isSubscribed()) {
            //订阅了
            Logger.info("FinishAdManager", "订阅用户，广告关");
        } else {
            FinishAdConfigurationBean abtestInfo = (FinishAdConfigurationBean) AbtestManager.getInstance().getConfigBean(538);
            // The switch is compared as text; any value other than "0" lets loading continue.
            if (abtestInfo.getSwitch().equals("0")) {
                //abtest服务器控制广告关
                Logger.info("FinishAdManager", "AB服务器控制关");
            } else {
                SharedPreferences sp = PreferenceHelper.getMultiProcessPrefs("sp_default_multi_process");
                // This counter is written by FinishAdLoader.showAd. If the last show time is not
                // today, the counter is reset to 0 both in preferences and in the local variable.
                int showTimesToday = sp.getInt("show_finish_ad_times_today", 0) ;
                long lastShowMillis = sp.getLong("show_finish_ad_millis", 0L);
                // 如果上次展示不是今天,则置为0
                if (!DateUtils.isToday(lastShowMillis)) {
                    Logger.info("FinishAdManager", "上次展示不是今天,当天展示次数清0");
                    PreferenceHelper.getMultiProcessPrefs("sp_default_multi_process")
                            .edit()
                            .putInt("show_finish_ad_times_today", 0)
                            .apply();
                    showTimesToday = 0;
                }

                // Example: with a limit of 3, a count of 2 gives 3 > 3, which is false, so the ad
                // loads. A count of 3 gives 4 > 3, so loading is skipped.
                if (showTimesToday + 1 > abtestInfo.getShowTimes()) {
                    //广告每天展示次数超过服务器控制上限
                    Logger.info("FinishAdManager", "广告每天展示次数超过服务器控制上限，当前第 ： "+(showTimesToday + 1) + " 次展示    服务器控制次数 ： "+abtestInfo.getShowTimes());
                } else {
                    loader.load();
                }
            }
        }
    }

}
