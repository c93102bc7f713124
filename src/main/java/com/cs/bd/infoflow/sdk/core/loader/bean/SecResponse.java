package com.cs.bd.infoflow.sdk.core.loader.bean;

import android.text.TextUtils;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A decrypted content reply: {"status": 200, "infos": [item...]}.
 */
public class SecResponse {
    protected final JSONObject json;

    protected SecResponse(JSONObject json) {
        this.json = json;
    }

    /**
     * Null for an empty body or a status other than 200.
     */
    public static SecResponse parse(String body) throws JSONException {
        JSONObject json = !TextUtils.isEmpty(body) ? new JSONObject(body) : null;
        return json != null && json.optInt("status", 200) == 200 ? new SecResponse(json) : null;
    }

    public List<InfoItem> getInfoList() {
        return InfoItem.parseList(json.optJSONArray("infos"));
    }
}
