/*
 * Builds a ten-field "||"-separated record with statistic id 103 and message id 1561. upload
 * always goes through uploadDefault.
 */
package com.lannera.workout.exercise.tools.statistics.bean;

import android.content.Context;

import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.statistics.base.StatisticBean;
import com.lannera.workout.exercise.tools.util.AppInfo;

public class BdStatisticBean extends StatisticBean {
    private String userId = "";
    private String channel = "";
    private String version = "1";
    /**
     * Default source tag, which setSourceTag replaces.
     */
    private String sourceTag = "228";
    private String extra = "";
    private String extra2 = "";
    private String extra3 = "";
    /**
     * Computed once at construction from HandlerHub's context, so HandlerHub must already hold a
     * context. For version code 42 the key is "BD42".
     */
    private String packageKey = "BD" + AppInfo.getVersionCode(HandlerHub.getContext(), HandlerHub.getContext().getPackageName());
    private String extra4 = "";

    @Override
    public int getStatisticId() {
        return 103;
    }

    @Override
    public int getMessageId() {
        return 1561;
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

    public void setExtra4(String extra4) {
        this.extra4 = extra4;
    }

    @Override
    protected String buildContent(Context context) {
        StringBuilder builder = new StringBuilder();
        // Fields are written as message id, user id, channel, version, source tag, extra, extra2,
        // extra3, package key, extra4; packageKey has no setter.
        builder.append(getMessageId()).append("||");
        builder.append(userId).append("||");
        builder.append(channel).append("||");
        builder.append(version).append("||");
        builder.append(sourceTag).append("||");
        builder.append(extra).append("||");
        builder.append(extra2).append("||");
        builder.append(extra3).append("||");
        builder.append(packageKey).append("||");
        builder.append(extra4);
        return builder.toString();
    }

    @Override
    public void upload(Context context) {
        // Redirects to uploadDefault, which in StatisticBean means uploadStaticDataImmediately
        // with no listener. This bean never uses the uploadStaticData2 path.
        uploadDefault(context);
    }
}
