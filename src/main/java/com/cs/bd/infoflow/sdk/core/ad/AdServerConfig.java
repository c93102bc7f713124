/*
 * Picks the ad server id for the current environment and lists the view makers that can render
 * loaded ads. The environment comes from the test-server flag of the wrapped environment helper,
 * checked on every call.
 */
package com.cs.bd.infoflow.sdk.core.ad;

import com.cs.bd.infoflow.sdk.core.view.ad.AdmobContentAdViewMaker;
import com.cs.bd.infoflow.sdk.core.view.ad.AdmobInstallAdViewMaker;
import com.cs.bd.infoflow.sdk.core.view.ad.FbNativeAdViewMaker;
import com.cs.bd.infoflow.sdk.core.view.ad.MopubNativeAdViewMaker;
import com.cs.bd.infoflow.sdk.core.wrapper.IEnvHelper;
import com.cs.bd.infoflow.sdk.core.wrapper.Wrappers;

public class AdServerConfig {

    private static Integer liveValue;
    private static Integer testValue;

    public static final AdViewMaker[] adOpts = new AdViewMaker[]{
            AdmobBannerAdOpt.INSTANCE,
            AdmobContentAdViewMaker.INSTANCE,
            AdmobInstallAdViewMaker.INSTANCE,
            MopubBannerAdOpt.INSTANCE,
            MopubNativeAdViewMaker.INSTANCE,
            FbNativeAdViewMaker.INSTANCE
    };

    public static void setLiveValue(Integer liveValue) {
        AdServerConfig.liveValue = liveValue;
    }

    public static void setTestValue(Integer testValue) {
        AdServerConfig.testValue = testValue;
    }

    // 测试服优先使用设置的测试值
    public static int getAdServerId() {
        // A value given to setTestValue (test server) or setLiveValue (live server) takes
        // precedence over the built-in id.
        boolean envTest = Wrappers.get(IEnvHelper.class).isTestServer();
        // Example: on the test server with no test value set this returns 604; on the live server
        // with liveValue set to 5 it returns 5.
        return envTest ? (testValue != null ? testValue : 604) : (liveValue != null ? liveValue : 7847);
    }

    public static int getFallbackAdServerId() {
        boolean envTest = Wrappers.get(IEnvHelper.class).isTestServer();
        // Unlike getAdServerId, the values from setLiveValue and setTestValue are not consulted
        // here.
        return envTest ? 610 : 8067;
    }
}
