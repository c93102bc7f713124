/*
 * Initializes FwadApi once per process, then forwards user-channel values and window-close
 * requests to it. init sets the test-server switch and the install-time parameters before calling
 * FwadApi.init. The static flag turns every later init call into a no-op, even when the arguments
 * differ.
 */
package com.lannera.workout.exercise.tools.sdk.fwad;

import android.content.Context;

import com.cs.bd.buychannel.a.c.a_2;
import com.cs.bd.fwad.api.FwadApi;
import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.device.DeviceInfo;
import com.lannera.workout.exercise.tools.test.config.DebugSwitches;

public class FwadHelper {
    private static boolean initialized = false;

    public static void init(Context context, String channel, Integer versionCode, String actionHost) {
        if (!initialized) {
            FwadApi.setsTestServer(DebugSwitches.floatAdDebug);
            FwadApi.Params params = new FwadApi.Params();
            params
                    .setInstallTime(DeviceInfo.getInstalledTime(context))
                    .setIsUpgradeUser(DeviceInfo.isUpgradeUser(context));
            // Set on the application context before FwadApi.init, so the install time and upgrade
            // flag are already in place when initialization runs.
            FwadApi.setOtherParams(context.getApplicationContext(), params);
            FwadApi.init(context, channel, versionCode, actionHost);
            initialized = true;
        }
    }

    public static void setUserParam(a_2 buyChannelBean, String sourceTag) {
        FwadApi.setParam(HandlerHub.getContext(),
                buyChannelBean.f(),
                buyChannelBean.c(),
                sourceTag);
    }

    public static void closeFloatWindow() {
        FwadApi.closeFloatWindow(HandlerHub.getContext(), true);
    }
}
