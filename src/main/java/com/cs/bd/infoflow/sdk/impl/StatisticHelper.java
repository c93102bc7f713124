package com.cs.bd.infoflow.sdk.impl;

import com.cs.bd.infoflow.sdk.core.wrapper.IEnvHelper;
import com.cs.bd.infoflow.sdk.core.wrapper.IStatisticHelper;
import com.cs.bd.infoflow.sdk.core.wrapper.Wrappers;
import com.cs.statistic.StatisticsManager;

/**
 * The device id of the host's statistics SDK and the SDK version sent with every event.
 */
public class StatisticHelper implements IStatisticHelper {
    private final String sdkVersionCode;

    public StatisticHelper(String sdkVersionCode) {
        this.sdkVersionCode = sdkVersionCode;
    }

    @Override
    public String getUDID() {
        return StatisticsManager.getUserId(Wrappers.get(IEnvHelper.class).getHostContext());
    }

    @Override
    public String getStatisticVersionCode() {
        return sdkVersionCode;
    }
}
