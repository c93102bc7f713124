package com.cs.bd.infoflow.sdk.core.loader.bean;

/**
 * Body of a related-items request for one item; toString() is the JSON sent.
 */
public class SecRequest extends RecommendRequest {
    public void setInfoId(Long infoId) {
        put("info_id", infoId);
    }

    public void setRequestCount(int count) {
        put("request_count", count);
    }
}
