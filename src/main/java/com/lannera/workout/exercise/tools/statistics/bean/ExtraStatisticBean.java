/*
 * Uses the same ten-field layout and setters as BdStatisticBean, but with statistic id 104 and
 * message id 1578, an empty default source tag and an empty package key. Like BdStatisticBean,
 * upload takes the uploadDefault path.
 */
package com.lannera.workout.exercise.tools.statistics.bean;

import android.content.Context;

import com.lannera.workout.exercise.tools.statistics.base.StatisticBean;

public class ExtraStatisticBean extends StatisticBean {
    private String userId = "";
    private String channel = "";
    private String version = "1";
    private String sourceTag = "";
    private String extra = "";
    private String extra2 = "";
    private String extra3 = "";
    /**
     * No setter or initializer fills it, so the ninth field is always empty.
     */
    private String packageKey = "";
    private String extra4 = "";

    @Override
    public int getStatisticId() {
        return 104;
    }

    @Override
    public int getMessageId() {
        return 1578;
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
        // Example: with only userId "u1" set, the content is "1578||u1||||1||" followed by ten
        // pipe characters for the six remaining empty fields.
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
        // Sends through uploadDefault, so this bean never goes through uploadStaticData2.
        uploadDefault(context);
    }
}
