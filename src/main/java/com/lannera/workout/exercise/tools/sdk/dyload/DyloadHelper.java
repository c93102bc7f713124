/*
 * Builds a DyloadClientParams from the buy-channel bean and device install data, registers it with
 * DyManager, and later refreshes its user-from values. initClientParams must run first, because
 * updateUserFrom does nothing while clientParams is still null.
 */
package com.lannera.workout.exercise.tools.sdk.dyload;

import com.cs.bd.buychannel.a.c.a_2;
import com.cs.bd.dyload.manager.DyManager;
import com.cs.bd.dyload.update.AbsClientParams;
import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.device.DeviceInfo;
import com.lannera.workout.exercise.tools.buychannel.BuyChannelManager;
import com.lannera.workout.exercise.tools.util.Logger;

public class DyloadHelper {
    private static DyloadHelper instance = null;

    private AbsClientParams clientParams;

    /**
     * Creates the single instance lazily on the first call, with no synchronization.
     */
    public static DyloadHelper getInstance() {
        if (instance == null) {
            instance = new DyloadHelper();
        }
        return instance;
    }

    public void initClientParams() {
        // A null bean makes the method return early and leaves clientParams null, so later
        // updateUserFrom calls are skipped.
        a_2 buyChannelBean = BuyChannelManager.getChannelManager();
        if (null == buyChannelBean) {
            Logger.warn("DyloadSdkHelper null == buyChannelBean");
            return;
        }
        clientParams = new DyloadClientParams("1",
                DeviceInfo.getInstalledTime(HandlerHub.getContext()),
                DeviceInfo.isUpgradeUser(HandlerHub.getContext()));
        // The "" + prefix turns whatever c() returns into a String.
        clientParams.setUserFrom(buyChannelBean.f(), "" + buyChannelBean.c());
        DyManager.getInstance(HandlerHub.getContext()).setClientParams(clientParams);
    }

    public void updateUserFrom() {
        a_2 buyChannelBean = BuyChannelManager.getChannelManager();
        if (clientParams != null) {
            clientParams.setUserFrom(buyChannelBean.f(), "" + buyChannelBean.c());
        }
    }
}
