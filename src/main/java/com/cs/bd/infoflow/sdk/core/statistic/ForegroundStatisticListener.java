/*
 * Maps each ring activation callback to two statistic events: a slide-out event when activated or
 * a bar-action event otherwise, then always a scene-judge event carrying the foreground position
 * code.
 */
package com.cs.bd.infoflow.sdk.core.statistic;

import android.content.Context;

import com.cs.bd.infoflow.sdk.core.floatbar.RingActionListener;

public class ForegroundStatisticListener implements RingActionListener {

    @Override
    public void onActivated(Context context, boolean isActivated) {
        if (isActivated) {
            StatisticReporter.reportBarSlideout(context);
        } else {
            StatisticReporter.reportBarAction(context);
        }

        StatisticReporter.reportSceneJudge(context, StatisticReporter.getStatisticPositionCode(context));
    }
}
