/*
 * Collects the device and host fields sent with each content request into one JSON object.
 * create() reads them from the IEnvHelper and IStatisticHelper wrappers, Locale and Build, and
 * RecommendRequest.setCommonParams embeds the object under "phead" through toJson().
 */
package com.cs.bd.infoflow.sdk.core.loader.bean;

import android.content.Context;
import android.os.Build;
import com.cs.bd.infoflow.sdk.core.InfoFlowCore;
import com.cs.bd.infoflow.sdk.core.wrapper.IEnvHelper;
import com.cs.bd.infoflow.sdk.core.wrapper.IStatisticHelper;
import com.cs.bd.infoflow.sdk.core.wrapper.Wrappers;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device and host parameters sent with every content request.
 */
public class CommonParams {
    private final JSONObject json = new JSONObject();

    public static CommonParams create(Context context) {
        CommonParams params = new CommonParams();
        IEnvHelper env = Wrappers.get(IEnvHelper.class);
        // The statistics helper comes from getSafe and is null-checked; when it is null, put with
        // a null value removes the key, so the object simply has no "did".
        IStatisticHelper statistic = Wrappers.getSafe(IStatisticHelper.class);
        try {
            params.json.put("cid", env.getCID())
                    .put("channel", env.getChannel())
                    .put("buy_channel", env.getClientBuychannel())
                    .put("user_from", env.getUserFrom())
                    .put("pkg_name", env.getHostName())
                    .put("cversion", env.getHostVersionCode())
                    .put("sdk_version", InfoFlowCore.getSdkVersionCode())
                    .put("did", statistic != null ? statistic.getUDID() : null)
                    .put("lang", Locale.getDefault().getLanguage())
                    .put("local", Locale.getDefault().getCountry())
                    .put("sys_version", Build.VERSION.RELEASE)
                    .put("model", Build.MODEL);
        } catch (JSONException ignore) {
            // fixed keys, plain values
        }
        return params;
    }

    JSONObject toJson() {
        return json;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
