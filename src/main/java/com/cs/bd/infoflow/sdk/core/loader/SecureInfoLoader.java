/*
 * Builds a one-off encrypted loader for the secure recommend endpoint, seeded by one InfoItem.
 * That item's info id and request count go into a SecRequest, along with common params, the module
 * id, the refresh kind and the received ids. Responses are parsed into InfoItems through
 * SecResponse without touching the config. The three cache-writing methods are overridden to only
 * log, so this loader stores no response text, cache time or cache-used time.
 */
package com.cs.bd.infoflow.sdk.core.loader;

import android.content.Context;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.cs.bd.infoflow.sdk.core.config.ClickRecorder;
import com.cs.bd.infoflow.sdk.core.config.InfoFlowConfig;
import com.cs.bd.infoflow.sdk.core.loader.bean.CommonParams;
import com.cs.bd.infoflow.sdk.core.loader.bean.InfoItem;
import com.cs.bd.infoflow.sdk.core.loader.bean.SecRequest;
import com.cs.bd.infoflow.sdk.core.loader.bean.SecResponse;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;

import java.util.List;

public class SecureInfoLoader extends EncryptedInfoLoader {

    /**
     * Each call makes a new instance, but all instances share the TAG SecInfoLoader and therefore
     * the same preference keys and cache file path.
     */
    public static SecureInfoLoader create(InfoItem info) {
        return new SecureInfoLoader(info);
    }

    /**
     * Never null, which the constructor enforces.
     */
    private final InfoItem params;

    private static final String SEC_RECOMMEND_URL = BASE_URL + "/api/v1/info/sec/recommend";

    private SecureInfoLoader(InfoItem params) {
        super("SecInfoLoader");
        if (params == null) {
            // A null item fails here, at creation, rather than later while the request is built.
            throw new IllegalArgumentException();
        } else {
            this.params = params;
        }
    }

    @Override
    protected Pair<String, String> buildUrlAndBody(Context context, int refreshType) {
        String url = SEC_RECOMMEND_URL;

        // 获取 model id
        InfoFlowConfig config = InfoFlowConfig.getInstance(context);
        String moduleId = config.getVideoFlowModuleId();
        if (TextUtils.isEmpty(moduleId)) {
            moduleId = "YOUR_MODULE_ID";
        }

        SecRequest json = new SecRequest();
        // 公共参数
        json.setCommonParams(CommonParams.create(context));

        // 对应SDK模块编号
        json.setModuleId(moduleId);
        json.setInfoId(params.getInfoId());

        // Same mapping as the recommend loader: 0 becomes 1, and anything else becomes 2.
        json.setRefreshType(refreshType == 0 ? 1 : 2);

        ClickRecorder clickRecorder = ClickRecorder.getInstance(context);
        // 已经收到的资讯Id
        json.setReceivedIds(clickRecorder.getReceivedIds());
        json.setRequestCount(params.getRequestCount());

        String body = json.toString();
        return Pair.create(url, body);
    }

    @Override
    protected List<InfoItem> parseResponse(Context context, String bodyString,
                                           boolean refreshConfig) throws Throwable {
        SecResponse bean = SecResponse.parse(bodyString);
        // A null result is reported by the caller as not parsed.
        return bean != null ? bean.getInfoList() : null;
    }

    /**
     * Because of this override and the setCachedTime one below, handleResult's cache step for
     * refreshType 0 stores nothing.
     */
    @Override
    protected void saveCache(Context context, String content) {
        InfoFlowLog.debug(TAG, "saveCache: 该Loader无法保存缓存");
    }

    @Override
    protected void setCachedTime(Context context, long cachedTime) {
        InfoFlowLog.debug(TAG, "setCachedTime: 该Loader无法保存缓存");
    }

    @Override
    public void setCacheUsedTime(Context context) {
        InfoFlowLog.debug(TAG, "setCacheUsingTime: 该Loader无法保存缓存");
    }
}
