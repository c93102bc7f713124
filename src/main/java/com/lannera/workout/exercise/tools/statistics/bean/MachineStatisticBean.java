/*
 * Builds a nineteen-field "||"-separated record headed by statistic id 45, followed by the Android
 * id, the Beijing time and message id 1335. The constructor reads device and app values once, and
 * the setters fill a few text slots. upload stamps the time and then sends the content through
 * upLoadStaticData2.
 */
package com.lannera.workout.exercise.tools.statistics.bean;

import android.content.Context;

import com.cs.statistic.utiltool.Machine;
import com.cs.statistic.utiltool.UtilTool;
import com.lannera.workout.exercise.tools.statistics2.StatisticsHelper;
import com.lannera.workout.exercise.tools.statistics.base.StatisticBean;
import com.lannera.workout.exercise.tools.util.AppInfo;

public class MachineStatisticBean extends StatisticBean {
    private String androidId;
    private String channel;
    private String typeKey;
    private String version;
    private String countryIso;
    private String extra;
    private String versionCode;
    private String versionName;
    private String extra2;
    private String extra3;
    private String extra4;
    private String extra5;
    private String time;       // Beijing time, set on upload
    private String statisticsId;
    private String extra6;
    private String extra7;
    private String extra8;

    /**
     * Values read here are not refreshed later; only the time is read again, on each upload.
     */
    public MachineStatisticBean(Context context) {
        androidId = Machine.getAndroidId(context);
        channel = "";
        // Constant type key sent as the sixth field; no setter changes it.
        typeKey = "k001";
        version = "1";
        countryIso = Machine.getSimCountryIso(context, false);
        extra = "";
        versionCode = String.valueOf(AppInfo.getVersionCode(context, context.getPackageName()));
        versionName = AppInfo.getVersionName(context, context.getPackageName());
        extra2 = "";
        extra3 = "";
        extra4 = "";
        extra5 = "";
        // Taken from StatisticsHelper.getUserId, which creates the statistics manager before
        // reading.
        statisticsId = StatisticsHelper.getUserId(context);
        extra6 = "";
        extra7 = "";
        extra8 = "";
    }

    @Override
    public int getStatisticId() {
        return 45;
    }

    @Override
    public int getMessageId() {
        return 1335;
    }

    @Override
    public void upload(Context context) {
        // time is assigned only here. The inherited uploadDefault calls buildContent directly, and
        // while time is unset it would be appended as "null".
        time = UtilTool.getBeiJinTime(System.currentTimeMillis());
        StatisticsHelper.upLoadStaticData2(context, buildContent(context));
    }

    @Override
    protected String buildContent(Context context) {
        // 20 is only the starting capacity in characters; the builder grows as needed.
        StringBuilder builder = new StringBuilder(20);
        builder.append(getStatisticId()).append("||");
        builder.append(androidId).append("||");
        builder.append(time).append("||");
        builder.append(getMessageId()).append("||");
        builder.append(channel).append("||");
        builder.append(typeKey).append("||");
        builder.append(version).append("||");
        builder.append(countryIso).append("||");

        builder.append(extra).append("||");
        builder.append(versionCode).append("||");
        builder.append(versionName).append("||");
        builder.append(extra2).append("||");
        builder.append(extra3).append("||");
        builder.append(extra4).append("||");
        builder.append(extra5).append("||");
        builder.append(statisticsId).append("||");
        builder.append(extra6).append("||");
        builder.append(extra7).append("||");
        builder.append(extra8);
        return builder.toString();
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * The setter names are shifted: setExtra2 fills extra5 (fifteenth field), setExtra3 fills
     * extra7 (eighteenth) and setExtra4 fills extra8 (last). extra2, extra3, extra4 and extra6
     * stay empty.
     */
    public void setExtra2(String extra2) {
        this.extra5 = extra2;
    }

    public void setExtra3(String extra3) {
        this.extra7 = extra3;
    }

    public void setExtra4(String extra4) {
        this.extra8 = extra4;
    }
}
