package com.cs.bd.infoflow.sdk.core.statistic;

import com.cs.statistic.StatisticsManager;

/**
 * Hands events to the host's statistics SDK as one "||"-joined row under the event's product id.
 */
public class BaseStatisticSender {
    protected static void upload(StatisticEvent event) {
        String row = event.eventName + "||" + event.productIdText + "||" + event.data + "||" + event.flag
                + "||" + event.value + "||" + event.position + "||" + event.type + "||" + event.version
                + "||" + event.switchValue;
        StatisticsManager.getInstance(event.context).uploadStaticData(event.productId, 0, row);
    }
}
