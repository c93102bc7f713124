/*
 * Builds a NewUserStatisticBean and uploads it with the task's inherited context. The bean holds
 * the channel, the user from AbTestManager, and the billing user type. All three are read when run
 * executes, not when the task is built, so they reflect the state at that moment.
 */
package com.lannera.workout.exercise.report;

import android.content.Context;

import com.lannera.workout.exercise.billing.BillingHelper2;
import com.lannera.workout.exercise.config.ChannelConfig;
import com.lannera.workout.exercise.tools.statistics.base.ContextTask;
import com.lannera.workout.exercise.tools.statistics.bean.NewUserStatisticBean;
import com.lannera.workout.exercise.tools.test.AbTestManager;

public class ReportTask extends ContextTask {
    public ReportTask(Context context) {
        super(context);
    }

    @Override
    public void run() {
        NewUserStatisticBean statisticBean = new NewUserStatisticBean();
        statisticBean.setSourceTag(ChannelConfig.getChannel());
        statisticBean.setExtra(AbTestManager.getInstance().getUser());
        // String.valueOf turns whatever getUserType returns into its text form, and that text is
        // sent as the version field.
        statisticBean.setVersion(String.valueOf(BillingHelper2.getUserType()));
        statisticBean.upload(context);
    }
}
