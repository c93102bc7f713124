/*
 * Builds a ten-field "||"-separated record with statistic id 103 and message id 433.
 * BdStatisticBean shares the statistic id, but this bean keeps the inherited upload, so it goes
 * through uploadStaticData2. The static upload fills it from a channel and up to five positional
 * strings.
 */
package com.lannera.workout.exercise.tools.statistics.bean;

import android.content.Context;

import com.lannera.workout.exercise.tools.statistics.base.StatisticBean;

public class GenericStatisticBean extends StatisticBean {
    private String userId = "";
    private String channel = "";
    //默认传1
    private String version = "1";
    private String sourceTag = "";
    private String extra = "";

    private String extra2 = "";

    private String extra3 = "";

    /**
     * packageKey and extra4 have no setters, so both fields are always sent empty.
     */
    private String packageKey = "";

    private String extra4 = "";

    @Override
    public int getMessageId() {
        return 433;
    }

    @Override
    public int getStatisticId() {
        return 103;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }

    public void setExtra3(String extra3) {
        this.extra3 = extra3;
    }

    @Override
    protected String buildContent(Context context) {
        StringBuilder builder = new StringBuilder();
        builder.append(getMessageId()).append("||");
        builder.append(userId).append("||");
        builder.append(channel).append("||");
        builder.append(version).append("||");
        builder.append(sourceTag).append("||");
        builder.append(extra).append("||");
        // packageKey comes before extra2 here, one slot earlier than in BdStatisticBean and
        // ExtraStatisticBean, so the layouts are not interchangeable.
        builder.append(packageKey).append("||");
        builder.append(extra2).append("||");
        builder.append(extra3).append("||");
        builder.append(extra4);
        return builder.toString();
    }

    /**
     * params map in order to userId, sourceTag, extra, extra2 and extra3; nulls become "" and
     * arguments past the fifth are ignored. Example: channel "ch" with "u1" gives content starting
     * "433||u1||ch||1||".
     */
    public static void upload(Context context, String channel, String... params) {
        GenericStatisticBean bean = new GenericStatisticBean();
        bean.setChannel(channel);
        if (params.length > 0)
            bean.setUserId(params[0] == null ? "" : params[0]);
        if (params.length > 1)
            bean.setSourceTag(params[1] == null ? "" : params[1]);  // upload sourceTag
        if (params.length > 2)
            bean.setExtra(params[2] == null ? "" : params[2]);
        if (params.length > 3)
            bean.setExtra2(params[3] == null ? "" : params[3]);
        if (params.length > 4)
            bean.setExtra3(params[4] == null ? "" : params[4]);
        bean.upload(context);
    }
}
