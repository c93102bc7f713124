/*
 * Central analytics entry point, kept as one lazily created instance. init configures
 * StatisticsHelper and stores two StatisticAlarm schedules. The upload methods turn their
 * arguments into statistic beans and call each bean's upload. init must run before startScheduleA,
 * startScheduleB or forceUpload, because those dereference the stored schedules, which stay null
 * until then. The event methods use HandlerHub.getContext() or the caller's Context and do not
 * depend on the schedules.
 */
package com.lannera.workout.exercise.analytics;

import android.content.Context;

import com.cs.statistic.StatisticsManager;
import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.statistics2.StatisticsHelper;
import com.lannera.workout.exercise.tools.statistics.base.StatisticAlarm;
import com.lannera.workout.exercise.tools.statistics.bean.ActionStatisticBean;
import com.lannera.workout.exercise.tools.statistics.bean.BasicInfoStatisticBean;
import com.lannera.workout.exercise.tools.statistics.bean.BdStatisticBean;
import com.lannera.workout.exercise.tools.statistics.bean.ExtraStatisticBean;
import com.lannera.workout.exercise.tools.statistics.bean.GenericStatisticBean;
import com.lannera.workout.exercise.tools.statistics.bean.MachineStatisticBean;

/**
 * description 埋点相关
 *
 */
public class StatisticsCenter {

    /**
     * Created on the first getInstance call; the synchronized getter keeps concurrent first calls
     * from building two instances.
     */
    private static StatisticsCenter instance;
    /**
     * Schedule that both startScheduleA and forceUpload act on; set only by init.
     */
    private StatisticAlarm scheduleA;
    /**
     * Schedule started by startScheduleB; set only by init and not used by any other method here.
     */
    private StatisticAlarm scheduleB;

    public static synchronized StatisticsCenter getInstance() {
        if (instance == null) {
            instance = new StatisticsCenter();
        }
        return instance;
    }

    private StatisticsCenter() {
    }

    /**
     * Initialises StatisticsHelper with the shared context before storing the schedules, and
     * returns this so a start call can be chained on the result.
     */
    public StatisticsCenter init(StatisticAlarm scheduleA, StatisticAlarm scheduleB, String processName,
                                 String channel, String extra, boolean enableLog) {
        StatisticsHelper.init(HandlerHub.getContext(), processName, channel, extra);
        StatisticsHelper.enableLog2(HandlerHub.getContext(), enableLog);
        this.scheduleA = scheduleA;
        this.scheduleB = scheduleB;
        return this;
    }

    public void startScheduleB() {
        scheduleB.start();
    }

    public void startScheduleA() {
        scheduleA.start();
    }

    /**
     * The false flag passed to ActionStatisticBean.upload is the only difference from
     * uploadBehaviorImmediately, which passes true.
     */
    public void uploadBehavior(String opCode, String... extras) {
        ActionStatisticBean.upload(HandlerHub.getContext(), false, opCode, extras);
    }

    public void uploadBehaviorImmediately(String opCode, String... extras) {
        ActionStatisticBean.upload(HandlerHub.getContext(), true, opCode, extras);
    }

    /**
     * 上传来源数据
     */
    public void logUserEvent(String inviter, String code, String bdinfo) {
        // Arguments map to fields as follows: bdinfo becomes the channel, inviter goes to extra,
        // code to extra3, extra2 is set empty and extra4 carries the user id read from
        // StatisticsManager.
        MachineStatisticBean machineStatisticBean = new MachineStatisticBean(HandlerHub.getContext());
        machineStatisticBean.setChannel(bdinfo);
        machineStatisticBean.setExtra2("");
        machineStatisticBean.setExtra4(StatisticsManager.getUserId(HandlerHub.getContext()));
        machineStatisticBean.setExtra(inviter);
        machineStatisticBean.setExtra3(code);
        machineStatisticBean.upload(HandlerHub.getContext());
    }

    public void logPaymentEvent(Context context, String channel, String firstFlag, String packageTag, String extra,
                                String version, String extra3) {
        // firstFlag is stored as the device id and extra2 is always empty; every other argument
        // goes to the setter of the same name.
        BasicInfoStatisticBean basicInfoStatisticBean = new BasicInfoStatisticBean();
        basicInfoStatisticBean.setChannel(channel);
        basicInfoStatisticBean.setExtra(extra);
        basicInfoStatisticBean.setVersion(version);
        basicInfoStatisticBean.setPackageTag(packageTag);
        basicInfoStatisticBean.setDeviceId(firstFlag);
        basicInfoStatisticBean.setExtra2("");
        basicInfoStatisticBean.setExtra3(extra3);
        basicInfoStatisticBean.upload(context);
    }

    /**
     * Maps options by position: 0 userId, 1 extra, 2 sourceTag, 3 extra3, 4 extra4, 5 extra2. Null
     * entries become "" and entries past index 5 are ignored. For example, options {"u1", null}
     * set only userId "u1" and extra "". The array itself must be non-null because its length is
     * read.
     */
    public void uploadEvent(Context context, String channel, String... options) {
        ExtraStatisticBean extraStatisticBean = new ExtraStatisticBean();
        extraStatisticBean.setChannel(channel);
        if (options.length > 0) {
            extraStatisticBean.setUserId(options[0] == null ? "" : options[0]);
            if (options.length > 1) {
                extraStatisticBean.setExtra(options[1] == null ? "" : options[1]);
            }
            if (options.length > 2) {
                extraStatisticBean.setSourceTag(options[2] == null ? "" : options[2]);
            }
            if (options.length > 3) {
                extraStatisticBean.setExtra3(options[3] == null ? "" : options[3]);
            }
            if (options.length > 4) {
                extraStatisticBean.setExtra4(options[4] == null ? "" : options[4]);
            }
            if (options.length > 5) {
                extraStatisticBean.setExtra2(options[5] == null ? "" : options[5]);
            }
        }
        extraStatisticBean.upload(context);
    }

    /**
     * Same positional mapping and null handling as uploadEvent, but the values go into a
     * BdStatisticBean instead of an ExtraStatisticBean.
     */
    public void uploadEventImmediately(Context context, String channel, String... options) {
        BdStatisticBean bdStatisticBean = new BdStatisticBean();
        bdStatisticBean.setChannel(channel);
        if (options.length > 0) {
            bdStatisticBean.setUserId(options[0] == null ? "" : options[0]);
            if (options.length > 1) {
                bdStatisticBean.setExtra(options[1] == null ? "" : options[1]);
            }
            if (options.length > 2) {
                bdStatisticBean.setSourceTag(options[2] == null ? "" : options[2]);
            }
            if (options.length > 3) {
                bdStatisticBean.setExtra3(options[3] == null ? "" : options[3]);
            }
            if (options.length > 4) {
                bdStatisticBean.setExtra4(options[4] == null ? "" : options[4]);
            }
            if (options.length > 5) {
                bdStatisticBean.setExtra2(options[5] == null ? "" : options[5]);
            }
        }
        bdStatisticBean.upload(context);
    }

    public void uploadCommerce(String opCode, String... extras) {
        GenericStatisticBean.upload(HandlerHub.getContext(), opCode, extras);
    }

    /**
     * Only scheduleA is asked to upload; updateAlarm is passed through unchanged and scheduleB is
     * not touched.
     */
    public void forceUpload(boolean updateAlarm) {
        scheduleA.scheduleUpload(updateAlarm);
    }


}
