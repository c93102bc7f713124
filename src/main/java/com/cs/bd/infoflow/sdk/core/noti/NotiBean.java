/*
 * Holds one scheduled notification's data and converts it to and from JSON, so it can travel as a
 * string in intent and job extras. The public constructor fills the fields and the backing
 * JSONObject together, and fromJson does the reverse by keeping the given object and reading the
 * fields from it. toString returns that JSON, which fromJsonString turns back into a bean. The
 * InfoItem is parsed from its stored string only when getParsedInfo is first called.
 */
package com.cs.bd.infoflow.sdk.core.noti;

import android.text.TextUtils;

import com.cs.bd.infoflow.sdk.core.loader.bean.InfoItem;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于描述一次通知时间的相关数据
 */
public class NotiBean {

    /**
     * Json 化后的Info的内容
     */
    private String infoJson;
    /**
     * 解析后的Info
     */
    private InfoItem parsedInfo;
    /**
     * 用于表示当前通知栏显示类型的ID，具体定义查看{@link NotiManager}
     */
    private int notiId;
    /**
     * 在一天中的第几个小时触发通知
     */
    private int hourAt;
    /**
     * 是否为可以显示长内容通知样式
     */
    private boolean bigBannerStyle;

    /**
     * Backing object returned by toString; no method writes the fields back into it after
     * construction.
     */
    private final JSONObject json;

    /**
     * Used only by fromJson, which sets the fields right after.
     */
    private NotiBean(JSONObject json) {
        this.json = json;
    }

    public NotiBean(InfoItem info, int notiId, int hourAt, boolean bigBannerStyle) {
        this.infoJson = info.toString();
        this.notiId = notiId;
        this.hourAt = hourAt;
        this.bigBannerStyle = bigBannerStyle;
        this.json = new JSONObject();
        // A JSONException here is only printed, so json may be partly filled even though all the
        // fields are set.
        try {
            this.json.put("info", info);
            this.json.put("notiId", notiId);
            this.json.put("hourAt", hourAt);
            this.json.put("bigBannerStyle", bigBannerStyle);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    public InfoItem getParsedInfo() {
        // Parsed once and cached; if parsing fails the result stays null and the next call tries
        // again.
        if (parsedInfo == null) {
            try {
                parsedInfo = InfoItem.fromJsonString(infoJson);
            } catch (JSONException e) {
                InfoFlowLog.debugWithThrowable("NotiBean", "getParsedInfo: 解析 Info 失败", e);
            }
        }
        return parsedInfo;
    }

    public int getNotiId() {
        return notiId;
    }

    public int getHourAt() {
        return hourAt;
    }

    public boolean isBigBannerStyle() {
        return bigBannerStyle;
    }

    @Override
    public String toString() {
        return json.toString();
    }

    public static NotiBean fromJsonString(String json) throws JSONException {
        // Null and empty input are rejected with JSONException, the same type as malformed JSON.
        if (TextUtils.isEmpty(json)) {
            throw new JSONException("json string is null or empty");
        }
        return fromJson(new JSONObject(json));
    }

    public static NotiBean fromJson(JSONObject json) throws JSONException {
        NotiBean bean = new NotiBean(json);
        // Each getter throws JSONException when its key is missing or has the wrong type, so a
        // bean is returned only after all four fields are read.
        bean.infoJson = json.getString("info");
        bean.notiId = json.getInt("notiId");
        bean.hourAt = json.getInt("hourAt");
        bean.bigBannerStyle = json.getBoolean("bigBannerStyle");
        return bean;
    }

}
