/*
 * Request body for a feed page, built by setters that each write one key of a JSON object;
 * toString() gives the text to send, and SecRequest extends it with item-specific keys.
 */
package com.cs.bd.infoflow.sdk.core.loader.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body of a feed page request; toString() is the JSON sent (before encryption).
 */
public class RecommendRequest {
    protected final JSONObject json = new JSONObject();

    /**
     * JSONException is swallowed, and a null value removes the key, so passing null to any object
     * setter leaves that field out of the body.
     */
    protected void put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException ignore) {
            // fixed keys, plain values
        }
    }

    public void setCommonParams(CommonParams params) {
        put("phead", params != null ? params.toJson() : null);
    }

    public void setModuleId(String moduleId) {
        put("module_id", moduleId);
    }

    /**
     * 1 refresh, 2 more.
     */
    public void setRefreshType(int refreshType) {
        put("refresh_type", refreshType);
    }

    public void setPrimaryClickSummary(JSONObject summary) {
        put("primary_click_summary", summary);
    }

    public void setSecondaryClickSummary(JSONObject summary) {
        put("secondary_click_summary", summary);
    }

    /**
     * Long rather than long, so a null category id leaves the key out.
     */
    public void setCategoryId(Long categoryId) {
        put("category_id", categoryId);
    }

    public void setReceivedIds(JSONArray ids) {
        put("received_ids", ids);
    }

    /**
     * 1 news and videos, 2 videos only.
     */
    public void setInfoType(int infoType) {
        put("info_type", infoType);
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
