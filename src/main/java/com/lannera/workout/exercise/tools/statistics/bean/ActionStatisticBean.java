/*
 * Records an action event as nine "||"-separated fields headed by message id 1336, and sends it
 * through the inherited upload.
 */
package com.lannera.workout.exercise.tools.statistics.bean;

import android.content.Context;

import com.lannera.workout.exercise.tools.statistics.base.StatisticBean;

public class ActionStatisticBean extends StatisticBean {
    private String action = "";
    private String source = "";
    /**
     * Sent as "1"; no setter changes it.
     */
    private String version = "1";
    private String extra = "";
    private String extra2 = "";
    private String extra3 = "";
    /**
     * Has no setter, so its slot between extra2 and extra3 is always empty.
     */
    private String extra5 = "";
    private String extra4 = "";

    @Override
    public int getMessageId() {
        return 1336;
    }
    @Override
    public int getStatisticId() {
        return 101;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setSource(String source) {
        this.source = source;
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
        // Fields are written as message id, action, source, version, extra, extra2, extra5,
        // extra3, extra4. extra is written before extra2, so the static upload's params[2] appears
        // before params[1].
        builder.append(getMessageId()).append("||");
        builder.append(action).append("||");
        builder.append(source).append("||");
        builder.append(version).append("||");
        builder.append(extra).append("||");
        builder.append(extra2).append("||");
        builder.append(extra5).append("||");
        builder.append(extra3).append("||");
        builder.append(extra4);
        return builder.toString();
    }

    /**
     * params[0] becomes the action, [1] extra2, [2] extra, [3] extra3 and [4] extra4; nulls become
     * "" and arguments past the fifth are ignored. Example: channel "ch" with params "open", "b"
     * yields "1336||open||ch||1||||b||||||".
     */
    public static void upload(Context context, boolean forDialog, String channel, String... params) {
        ActionStatisticBean bean = new ActionStatisticBean();
        bean.setSource(channel);
        if (params.length > 0)
            bean.setAction(params[0] == null ? "" : params[0]);
        if (params.length > 1)
            bean.setExtra2(params[1] == null ? "" : params[1]);
        if (params.length > 2)
            bean.setExtra(params[2] == null ? "" : params[2]);
        if (params.length > 3)
            bean.setExtra3(params[3] == null ? "" : params[3]);
        if (params.length > 4)
            bean.setExtra4(params[4] == null ? "" : params[4]);
        bean.upload(context);
    }
}
