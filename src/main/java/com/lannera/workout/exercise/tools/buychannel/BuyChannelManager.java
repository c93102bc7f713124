/*
 * Starts the SDK's channel component and gives access to its channel data through c.a(context).
 * initBuyChannel records the channel before initialising and compares it again after a delay. It
 * passes the new value to the supplied h only when the value has changed.
 */
package com.lannera.workout.exercise.tools.buychannel;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.cs.bd.buychannel.BuySdkInitParams;
import com.cs.bd.buychannel.a.c.a_2;
import com.cs.bd.buychannel.c;
import com.cs.bd.buychannel.h;
import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.util.DeviceUtils;

public class BuyChannelManager {
    /**
     * How long the delayed check waits after initialisation before reading the channel again.
     */
    private static long delayMillis = 3000;

    /**
     * When the app is debuggable, c.a() is called before c.a(flag, application).
     */
    public static void initSdk(boolean flag, Application application) {
        if (DeviceUtils.isDebuggable(HandlerHub.getContext())) {
            c.a();
        }

        c.a(flag, application);
    }

    public static void initBuyChannel(Application application, String appKey, h mH) {
        BuySdkInitParams.Builder builder = new BuySdkInitParams.Builder(appKey,
                1335,
                "319",
                new BuySdkInitParams.IProtocal19Handler() {
                    @Override
                    public void uploadProtocal19() {
                        HandlerHub.getContext().sendBroadcast(new Intent("action_refresh_19"));
                    }
                }, false,
                "YOUR_KEY_PLACEHOLDER_1",
                "YOUR_KEY_PLACEHOLDER_2"
        );

        if (DeviceUtils.isDebuggable(HandlerHub.getContext())) {
            c.a();
        }
        // Taken before c.a(application, …) so that the delayed check compares against the value
        // from before initialisation.
        final String userChannel = getUserChannel();
        c.a(application, builder.build());

        // Report the channel if it changed after the SDK had time to resolve it.
        HandlerHub.runInBackgroundDelayed(new Runnable() {
            @Override
            public void run() {
                String finalUserChannel  = getUserChannel();
                // A null or unchanged value sends nothing; "A" before and "B" after calls
                // mH.a("B").
                if (finalUserChannel != null && !finalUserChannel.equals(userChannel)) {
                    mH.a(finalUserChannel);
                }
            }
        }, delayMillis);

        // Registered after the delayed check has been scheduled.
        c.a(application, mH);
    }

    /**
     * The name RateGuideHelper uses: the SDK's channel bean, as getChannelManager returns it.
     */
    public static a_2 getInstance() {
        return getChannelManager();
    }

    public static a_2 getChannelManager() {
        Context context = HandlerHub.getContext();
        return c.a(context);
    }

    private static String getUserChannel() {
        a_2 manager = getChannelManager();
        // Returns f() only when a() is true and null otherwise, so the delayed check skips an
        // unresolved channel.
        return manager.a() ? manager.f() : null;
    }
}
