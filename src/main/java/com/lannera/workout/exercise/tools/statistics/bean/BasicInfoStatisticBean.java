/*
 * Builds a twenty-field "||"-separated record headed by statistic id 59 instead of a message id.
 * It mixes fields set on the bean with values read at build time: Android id, Beijing time,
 * country, channel info, version code and name, statistics id, user id and Google ad id. upload
 * sends only the content string through upLoadStaticData2, and uploadDefault routes to that same
 * call.
 */
package com.lannera.workout.exercise.tools.statistics.bean;

import android.content.Context;

import com.cs.statistic.StatisticsManager;
import com.cs.statistic.utiltool.Machine;
import com.cs.statistic.utiltool.UtilTool;
import com.lannera.workout.exercise.tools.channel.ChannelInfo;
import com.lannera.workout.exercise.tools.statistics2.StatisticsHelper;
import com.lannera.workout.exercise.tools.statistics.base.StatisticBean;
import com.lannera.workout.exercise.tools.util.AppInfo;

public class BasicInfoStatisticBean extends StatisticBean {
    private String packageTag = "";
    private String channel = "";
    private String version = "";
    private String extra = "";
    private final String deviceId = "";  // always empty
    private String extra2 = "";
    private String extra3 = "";
    private String extra4 = "";
    private String extra5 = "";
    private String extra6 = "";

    @Override
    public int getMessageId() {
        return 623;
    }

    @Override
    public int getStatisticId() {
        return 59;
    }

    public void setPackageTag(String packageTag) {
        this.packageTag = packageTag;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Stored in extra2, which is written as the fourteenth field, right after the empty deviceId
     * field.
     */
    public void setDeviceId(String deviceId) {
        this.extra2 = deviceId;
    }

    /**
     * The setter names are shifted: setExtra2 fills extra4 and setExtra3 fills extra5, which are
     * written as the eighteenth and nineteenth fields. extra3 has no setter and stays empty in the
     * seventeenth.
     */
    public void setExtra2(String extra2) {
        this.extra4 = extra2;

    }

    public void setExtra3(String extra3) {
        this.extra5 = extra3;

    }

    @Override
    public void upload(Context context) {
        // The statistic id is carried inside the content string itself, so this call passes no
        // separate statistic or message id.
        StatisticsHelper.upLoadStaticData2(context, buildContent(context));
    }

    @Override
    protected String buildContent(Context context) {
        String packageName = context.getPackageName();

        StringBuilder builder = new StringBuilder();
        builder.append(getStatisticId()).append("||");
        builder.append(Machine.getAndroidId(context)).append("||");
        // Each buildContent call reads the current time again, so two builds of the same bean can
        // differ.
        builder.append(UtilTool.getBeiJinTime(System.currentTimeMillis())).append("||");
        builder.append(packageName).append("||");
        builder.append(packageTag).append("||");
        builder.append(channel).append("||");
        builder.append(version).append("||");
        builder.append(Machine.getCountry(context)).append("||");
        builder.append(ChannelInfo.getInstance().getChannel()).append("||");
        builder.append(AppInfo.getVersionCode(context, context.getPackageName())).append("||");
        builder.append(AppInfo.getVersionName(context, context.getPackageName())).append("||");
        builder.append(extra).append("||");
        builder.append(deviceId).append("||");
        builder.append(extra2).append("||");
        builder.append(StatisticsManager.getStatisticsID(context)).append("||");
        builder.append(StatisticsHelper.getUserId(context)).append("||");
        builder.append(extra3).append("||");
        builder.append(extra4).append("||");
        builder.append(extra5).append("||");
        builder.append(StatisticsManager.getGoogleAdID(context));
        return builder.toString();
    }

    @Override
    public void uploadDefault(Context context) {
        // Overridden so this bean never takes the inherited immediate path with ids.
        upload(context);
    }
}
