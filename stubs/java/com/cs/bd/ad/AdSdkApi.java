// Stand-in for the maker's private ad SDK entry point (not available). An ad service is not
// rebuilt: every load answers "no fill" through the listener, and nothing goes to the network.
package com.cs.bd.ad;

import android.content.Context;

import com.cs.bd.ad.bean.AdInfoBean;
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.params.AdSdkParamsBuilder;
import com.cs.bd.ad.params.ClientParams;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;

public class AdSdkApi {

    /** Error code handed to onAdFail when there is no ad to serve. */
    public static final int NO_FILL = 21;

    private static ClientParams sClientParams;

    /** Days of use counted from the install time, the install day being day 1. */
    public static int calculateCDays(Context context, long installTime) {
        if (installTime <= 0) {
            return 1;
        }
        long days = (System.currentTimeMillis() - installTime) / (24L * 60 * 60 * 1000);
        return (int) Math.max(0, days) + 1;
    }

    public static void setSdkThreadPool(int size) {
    }

    public static void setEnableLog(boolean enable) {
    }

    public static void setTestServer(boolean testServer) {
    }

    public static void initSDK(Context context, String processName, String userId, String googleId,
                               String channel, ClientParams params) {
        sClientParams = params;
    }

    public static void setClientParams(Context context, ClientParams params) {
        sClientParams = params;
    }

    public static ClientParams getClientParams() {
        return sClientParams;
    }

    /** There is no ad network behind this stand-in: every request answers "no fill". */
    public static void loadAdBean(AdSdkParamsBuilder params) {
        if (params != null && params.mListener != null) {
            params.mListener.onAdFail(NO_FILL);
        }
    }

    public static void showAdvert(Context context, AdInfoBean bean, String tabId, String remark) {
    }

    public static void sdkAdShowStatistic(Context context, BaseModuleDataItemBean bean,
                                          SdkAdSourceAdWrapper wrapper, String tabId) {
    }

    public static void sdkAdClickStatistic(Context context, BaseModuleDataItemBean bean,
                                           SdkAdSourceAdWrapper wrapper, String tabId) {
    }
}
