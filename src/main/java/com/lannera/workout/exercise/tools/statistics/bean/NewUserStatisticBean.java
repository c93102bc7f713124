/*
 * Reports basic user info through upLoadBasicInfoStaticData2, passing the fields as separate
 * arguments and a short content string as the last one. Whether the user counts as new is decided
 * once, in the constructor.
 */
package com.lannera.workout.exercise.tools.statistics.bean;

import android.content.Context;

import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.device.DeviceInfo;
import com.lannera.workout.exercise.tools.statistics2.StatisticsHelper;
import com.lannera.workout.exercise.tools.statistics.base.StatisticBean;
import com.lannera.workout.exercise.tools.util.AppInfo;

import java.util.Locale;

public class NewUserStatisticBean extends StatisticBean {
    private String sourceTag = "";
    private String version = "0";
    private boolean newUser = false;
    private String extra = "";
    private boolean isNewUser;

    /**
     * Computed only here, so a bean kept past the window still reports the value from construction
     * time.
     */
    public NewUserStatisticBean() {
        // New user: installed within the last 8 hours and not an upgrade
        if ((System.currentTimeMillis() - DeviceInfo.getInstalledTime(HandlerHub.getContext())) <= 28800000
                && !DeviceInfo.isUpgradeUser(HandlerHub.getContext()))
            isNewUser = true;
        else
            isNewUser = false;
    }

    @Override
    @Deprecated
    public int getStatisticId() {
        return 19;
    }

    @Override
    @Deprecated
    public int getMessageId() {
        return 319;
    }

    @Override
    public void upload(Context context) {
        // Arguments map by position: sourceTag as userFrom, version as entranceID, newUser as
        // isPromotionteUser, extra as smsServiceID, isNewUser as isUgradeUser and the content as
        // androidID. newUser has no setter, so it is always false.
        StatisticsHelper.upLoadBasicInfoStaticData2(context, sourceTag, version, newUser, extra, isNewUser, buildContent(context));
    }

    @Override
    protected String buildContent(Context context) {
        StringBuilder builder = new StringBuilder();
        // The leading separator leaves the first field empty. For language "en" the content is
        // "||en||" followed by the app identifier.
        builder.append("||");
        builder.append(Locale.getDefault().getLanguage()).append("||");
        builder.append(AppInfo.getAppIdentifier(context));
        return builder.toString();
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
