/*
 * Thin static wrappers over StatisticsManager. init sets the basic info and a provider authority,
 * then creates the manager instance, and most other methods fetch that instance with the given
 * context before delegating. uploadStaticData2 sends content with both ids,
 * uploadStaticDataImmediately also attaches a listener and an OptionBean, and upLoadStaticData2
 * sends a content string only.
 */
package com.lannera.workout.exercise.tools.statistics2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.cs.statistic.OnInsertDBListener;
import com.cs.statistic.StatisticsManager;
import com.cs.statistic.beans.OptionBean;
import com.lannera.workout.exercise.tools.util.Logger;

public class StatisticsHelper {

    public static void enableAppStateStatistic(Application application,
            Class<? extends Activity>[] includeFilter, Class<? extends Activity>[] excludeFilter) {
        StatisticsManager.enableApplicationStateStatistic(application, includeFilter, excludeFilter);
    }

    public static void init(Context context, String channel, String userFrom, String actionHost) {
        StatisticsManager.initBasicInfo(channel, userFrom, actionHost,
                "com.lannera.workout.exercise.staticsdkprovider");
        StatisticsManager.getInstance(context);
    }

    public static void enableLog2(Context context, boolean enable) {
        StatisticsManager.getInstance(context).enableLog(enable);
    }

    public static void upLoadStaticData2(Context context, String content) {
        StatisticsManager.getInstance(context).upLoadStaticData(content);
    }

    public static void uploadStaticData2(Context context, int statisticID, int messageID, String content) {
        StatisticsManager.getInstance(context).uploadStaticData(statisticID, messageID, content);
        // Logs after handing the data over, including both ids and the full content.
        Logger.info("StatisticsManager", statisticID + ", " + messageID + ", " + content);
    }

    public static void upLoadBasicInfoStaticData2(Context context, String userFrom, String entranceID,
            boolean isPromotionteUser, String smsServiceID, boolean isUgradeUser,
            String androidID) {
        StatisticsManager.getInstance(context)
                .upLoadBasicInfoStaticData(userFrom, entranceID, isPromotionteUser, smsServiceID, isUgradeUser, -1,
                        null, androidID);
    }

    public static void uploadStaticDataImmediately(Context context, int statisticID, int messageID,
            String content, OnInsertDBListener listener) {
        StatisticsManager.getInstance(context)
                .uploadStaticDataForOptions(statisticID, messageID, content, listener,
                        new OptionBean(3, true));
        Logger.info("StatisticsManager", "immediately : " + statisticID + ", " + messageID + ", " + content);
    }

    public static String getUserId(Context context) {
        // Called so the manager exists before the static getUserId runs.
        StatisticsManager.getInstance(context);
        return StatisticsManager.getUserId(context);
    }

}
