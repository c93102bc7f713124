/*
 * Sets up background statistics uploading and routes upload requests to StatisticsCenter. register
 * builds the two schedules, initialises StatisticsCenter with them, starts both, and registers
 * this receiver for ACTION_REFRESH_19 broadcasts, each of which forces a scheduleA upload.
 * dispatchAction matches an action string against the constants below and forwards the Intent's
 * extras; the extra keys it reads are the ones StatisticsReporter writes. register must run before
 * any forced upload, since StatisticsCenter's schedules are null until init.
 */
package com.lannera.workout.exercise.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.lannera.workout.exercise.report.EmptyReportTask;
import com.lannera.workout.exercise.report.ReportTask;
import com.lannera.workout.exercise.config.ChannelConfig;
import com.lannera.workout.exercise.tools.statistics.PendingStatisticsTimer;
import com.lannera.workout.exercise.tools.statistics.Statistics19Manager;
import com.lannera.workout.exercise.tools.test.config.DebugSwitches;
import com.lannera.workout.exercise.tools.util.DeviceUtils;
import com.lannera.workout.exercise.tools.util.Logger;

/**
 * description 统计的广播，接收其他组件的打点信息
 *
 */
public class StatisticsReceiver extends BroadcastReceiver {

    /**
     * These action strings are also set by StatisticsReporter on the Intents it sends, so changing
     * a value here changes both sides.
     */
    public static final String ACTION_REFRESH_19 = "action_refresh_19";
    public static final String ACTION_UPLOAD_19 = "statistics_force_upload_19";

    public static final String ACTION_UPLOAD_BEHAVIOR = "statistic_upload_behavior";

    public static final String ACTION_UPLOAD_COMMERCE = "statistic_upload_commerce";

    //上传支付相关统计的广播
    public static final String ACTION_UPLOAD_PAYMENT_IMMEDIATELY = "statistics_force_upload_payment";
    public static final String ACTION_UPLOAD_SUPPORT = "statistics_upload_support";

    public static final String ACTION_UPLOAD_BEHAVIOR_IMMEDIATELY = "statistic_upload_behavior_immediately";
    public static final String ACTION_UPLOAD_IMMEDIATELY_104 = "statistic_upload_immediately_104";
    public static final String ACTION_UPLOAD_IMMEDIATELY_103 = "statistic_upload_immediately_103";
    /**
     * Context used to register and unregister this receiver, and passed to the event uploads that
     * take a Context.
     */
    private Context context;


    public StatisticsReceiver(Context context) {
        this.context = context;
    }

    public void register() {
        // Falls back to the package name when the process name comes back empty, so
        // StatisticsHelper always receives a non-empty name.
        String processName = DeviceUtils.getProcessName(context);
        if (TextUtils.isEmpty(processName)) {
            processName = context.getPackageName();
        }
        // Interval of 3 * 60 * 60 * 1000L = 10,800,000 ms, three hours; the L suffix makes the
        // argument a long.
        Statistics19Manager scheduleA = new Statistics19Manager(context,
                "com.lannera.workout.exercise.statistics.schedule_statistics_19",
                3 * 60 * 60 * 1000L, new ReportTask(context));
        // Eight-hour interval: 8 * 60 * 60 * 1000L = 28,800,000 ms.
        PendingStatisticsTimer scheduleB = new PendingStatisticsTimer(context,
                "com.lannera.workout.exercise.statistics.schedule_statistics",
                8 * 60 * 60 * 1000L, new EmptyReportTask(context));
        // init has to come before the start calls below, because it stores the schedules they
        // start.
        StatisticsCenter.getInstance().init(scheduleA, scheduleB, processName,
                ChannelConfig.getChannel(), "", DebugSwitches.statisticDebug);
        //  开始后台定时上传
        StatisticsCenter.getInstance().startScheduleB();
        StatisticsCenter.getInstance().startScheduleA();
        // Only ACTION_REFRESH_19 is in the filter, which is why onReceive does not check the
        // action.
        context.registerReceiver(this, new IntentFilter(StatisticsReceiver.ACTION_REFRESH_19));
    }

    /**
     * Each branch reads a fixed set of extras, and a missing string extra arrives as null. In the
     * payment branch the extras feed logPaymentEvent by position: opCode as channel, orderId as
     * firstFlag, statisticObj as packageTag, entrance as extra, opResult as version and orderType
     * as extra3.
     */
    public void dispatchAction(Intent intent, String action) {
        if (ACTION_UPLOAD_19.equals(action)) {
            // Defaults to false when the Intent has no updateTime extra.
            StatisticsCenter.getInstance().forceUpload(intent.getBooleanExtra("updateTime", false));
            Logger.debug("action : " + action + ", forceUpload19Statistic");
        } else if (ACTION_UPLOAD_BEHAVIOR.equals(action)) {
            StatisticsCenter.getInstance().uploadBehavior(intent.getStringExtra("opCode"), intent.getStringArrayExtra("extras"));
            Logger.debug("action : " + action + ", uploadBehaviorStatistic");
        } else if (ACTION_UPLOAD_COMMERCE.equals(action)) {
               StatisticsCenter.getInstance().uploadCommerce(intent.getStringExtra("opCode"), intent.getStringArrayExtra("extras"));
            Logger.debug("action : " + action + ", uploadCommerceStatistics");
        } else if (ACTION_UPLOAD_PAYMENT_IMMEDIATELY.equals(action)) {
            //进行支付相关的打点
            StatisticsCenter.getInstance().logPaymentEvent(context, intent.getStringExtra("opCode"),
                    intent.getStringExtra("orderId"), intent.getStringExtra("statisticObj"),
                    intent.getStringExtra("entrance"), intent.getStringExtra("opResult"), intent.getStringExtra("orderType"));
            Logger.debug("action : " + action + ", uploadPaymentStatistics");
        } else if (ACTION_UPLOAD_SUPPORT.equals(action)) {
            //上传来源数据
            StatisticsCenter.getInstance().logUserEvent(intent.getStringExtra("referrer"), intent.getStringExtra("agency"),
                    intent.getStringExtra("channel"));
            Logger.debug("action : " + action + ", uploadSupportStatistic");
        } else if (ACTION_UPLOAD_BEHAVIOR_IMMEDIATELY.equals(action)) {
            //用于上传需要立即发送的打点信息
            StatisticsCenter.getInstance().uploadBehaviorImmediately(intent.getStringExtra("opCode"), intent.getStringArrayExtra("extras"));
            Logger.debug("action : " + action + ", uploadSupportStatistic");
        } else if (ACTION_UPLOAD_IMMEDIATELY_104.equals(action)) {
            // Both the 104 and 103 actions pass opCode as the channel and the extras array as
            // options. They differ only in which StatisticsCenter method builds the bean.
            StatisticsCenter.getInstance().uploadEvent(context, intent.getStringExtra("opCode"), intent.getStringArrayExtra("extras"));
            Logger.debug("action : " + action + ", uploadStatistic104");
        } else if (ACTION_UPLOAD_IMMEDIATELY_103.equals(action)) {
            StatisticsCenter.getInstance().uploadEventImmediately(context, intent.getStringExtra("opCode"), intent.getStringArrayExtra("extras"));
            Logger.debug("action : " + action + ", uploadStatistic104");
        }
    }

    /**
     * Exceptions are caught so that unregistering a receiver that was never registered does not
     * crash the caller; Android reports that case with an IllegalArgumentException.
     */
    public void unregister() {
        try {
            context.unregisterReceiver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any matching broadcast forces a scheduleA upload with updateAlarm set to true.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        StatisticsCenter.getInstance().forceUpload(true);
    }


}
