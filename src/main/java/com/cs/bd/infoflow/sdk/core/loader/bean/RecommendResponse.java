/*
 * Wraps a parsed feed reply, reusing SecResponse's status check and item list, and adds getters
 * for the Firehose settings held in the "firehose" object.
 */
package com.cs.bd.infoflow.sdk.core.loader.bean;

import android.text.TextUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A decrypted feed page reply: the items and the Firehose upload settings
 * ({"firehose": {"module_id", "identity_pool_id", "identity_pool_region", "region"}}).
 */
public class RecommendResponse extends SecResponse {
    private RecommendResponse(JSONObject json) {
        super(json);
    }

    /**
     * Null when SecResponse.parse rejects the body (empty, or a status other than 200); malformed
     * JSON throws JSONException from there.
     */
    public static RecommendResponse parse(String body) throws JSONException {
        SecResponse response = SecResponse.parse(body);
        return response != null ? new RecommendResponse(response.json) : null;
    }

    /**
     * A missing firehose object, a missing key and an empty string all come back as null, so
     * callers need to test only for null.
     */
    private String firehose(String key) {
        JSONObject firehose = json.optJSONObject("firehose");
        String value = firehose != null ? firehose.optString(key, null) : null;
        return TextUtils.isEmpty(value) ? null : value;
    }

    public String getFirehoseModuleId() {
        return firehose("module_id");
    }

    public String getFirehoseIdentityPoolId() {
        return firehose("identity_pool_id");
    }

    public String getFirehoseIdentityPoolIdRegion() {
        return firehose("identity_pool_region");
    }

    public String getFirehoseRegion() {
        return firehose("region");
    }
}
