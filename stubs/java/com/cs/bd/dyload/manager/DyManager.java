// Stand-in for the maker's private plug-in loader SDK (its plug-in server can't be had, so no
// plug-ins are ever loaded). It keeps the client parameters and describes them in the plug-in
// info that crash reports carry.
package com.cs.bd.dyload.manager;

import android.content.Context;

import com.cs.bd.dyload.update.AbsClientParams;

import java.util.LinkedHashMap;
import java.util.Map;

public class DyManager {
    private static DyManager sInstance;
    private AbsClientParams mClientParams;

    public static synchronized DyManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DyManager();
        }
        return sInstance;
    }

    public void setClientParams(AbsClientParams params) {
        mClientParams = params;
    }

    /** Loaded plug-ins (none) and the client parameters, as name=value lines for crash logs. */
    public static Map<String, String> getPluginInfosMsg(Context context) {
        Map<String, String> info = new LinkedHashMap<>();
        info.put("plugins", "0");
        AbsClientParams params = getInstance(context).mClientParams;
        if (params != null) {
            info.put("dyload_cid", params.getCid());
            info.put("dyload_buychannel", String.valueOf(params.getBuyChannel()));
            info.put("dyload_userfrom", String.valueOf(params.getUserFrom()));
        }
        return info;
    }
}
