/*
 * Sending side of the statistics flow. Each upload method packs its arguments into an Intent aimed
 * at StatisticsService, using StatisticsReceiver's action constants and the extra keys that
 * StatisticsReceiver.dispatchAction reads. logEvent and logEventImmediately initialise
 * StatisticsHelper with a channel; the second also starts StatisticsService with an Intent that
 * has no action. The instance is created lazily and holds no state of its own.
 */
package com.lannera.workout.exercise.analytics;

import android.content.Context;
import android.content.Intent;

import com.lannera.workout.exercise.FitApp;
import com.lannera.workout.exercise.gdpr.InitManager;
import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.statistics2.StatisticsHelper;
import com.lannera.workout.exercise.tools.util.DeviceUtils;
import com.lannera.workout.exercise.ui.service.StatisticsService;

public class StatisticsReporter {

    private static StatisticsReporter instance;

    public static synchronized StatisticsReporter getInstance() {
        if (instance == null) {
            instance = new StatisticsReporter();
        }
        return instance;
    }

    private StatisticsReporter() {
    }

    /**
     * Returns this for chaining; app state tracking is enabled first, and only in the main
     * process.
     */
    public StatisticsReporter logEvent(String channel) {
        initTracker();
        StatisticsHelper.init(HandlerHub.getContext(), DeviceUtils.getProcessName(HandlerHub.getContext()), channel, "");
        return this;
    }

    /**
     * Unlike logEvent, this skips initTracker and starts StatisticsService right away.
     */
    public StatisticsReporter logEventImmediately(String channel) {
        StatisticsHelper.init(HandlerHub.getContext(), DeviceUtils.getProcessName(HandlerHub.getContext()), channel, "");
        StatisticsService.start(new Intent(HandlerHub.getContext(), StatisticsService.class));
        return this;
    }

    private void initTracker() {
        if (FitApp.isMainProcess()) {
            StatisticsHelper.enableAppStateStatistic(FitApp.getInstance(), null, InitManager.getActivityClasses());
        }
    }

    public void uploadBehavior(String opCode, String... extras) {
        Intent intent = new Intent(HandlerHub.getContext(), StatisticsService.class);
        intent.setAction(StatisticsReceiver.ACTION_UPLOAD_BEHAVIOR);
        intent.putExtra("opCode", opCode);
        intent.putExtra("extras", extras);
        StatisticsService.start(intent);
    }

    /**
     * The name RateGuideHelper uses for uploadBehavior.
     */
    public void reportEvent(String opCode, String... extras) {
        uploadBehavior(opCode, extras);
    }

    public void uploadBehaviorImmediately(String opCode, String... extras) {
        // 104立刻上传
        Intent intent = new Intent(HandlerHub.getContext(), StatisticsService.class);
        // Sends ACTION_UPLOAD_IMMEDIATELY_104, which dispatchAction hands to
        // StatisticsCenter.uploadEvent, not ACTION_UPLOAD_BEHAVIOR_IMMEDIATELY.
        intent.setAction(StatisticsReceiver.ACTION_UPLOAD_IMMEDIATELY_104);
        intent.putExtra("opCode", opCode);
        intent.putExtra("extras", extras);
        StatisticsService.start(intent);
    }

    public void uploadCommerce(String opCode, String... extras) {
        // 103立刻上传
        Intent intent = new Intent(HandlerHub.getContext(), StatisticsService.class);
        // Uses ACTION_UPLOAD_IMMEDIATELY_103, so dispatchAction routes it to
        // uploadEventImmediately rather than to uploadCommerce.
        intent.setAction(StatisticsReceiver.ACTION_UPLOAD_IMMEDIATELY_103);
        intent.putExtra("opCode", opCode);
        intent.putExtra("extras", extras);
        StatisticsService.start(intent);
    }

    /**
     * The extra keys here must match those read in dispatchAction's payment branch; a renamed key
     * would arrive there as null. Unlike the other senders, this one starts the service with the
     * caller's context.
     */
    public void forcePaymentUpload(Context context, String opCode, String orderId, String opObj, String opFrom,
                                   String success, String bdinfo) {
        Intent intent = new Intent(context, StatisticsService.class);
        intent.setAction(StatisticsReceiver.ACTION_UPLOAD_PAYMENT_IMMEDIATELY);
        intent.putExtra("opCode", opCode);
        intent.putExtra("orderId", orderId);
        intent.putExtra("statisticObj", opObj);
        intent.putExtra("entrance", opFrom);
        intent.putExtra("opResult", success);
        intent.putExtra("orderType", bdinfo);
        StatisticsService.start(context, intent);
    }

    public void uploadOrderEvent(Context context, String orderId, String opObj, String opFrom,
                                 String success, String bdinfo) {
        // Fixed op code "j005"; the other fields pass through unchanged.
        forcePaymentUpload(context, "j005", orderId, opObj, opFrom, success, bdinfo);
    }

    public void uploadPurchaseEvent(Context context, String orderId, String opObj, String opFrom, String bdinfo) {
        // Fixed op code "p001" with success hard-coded to "1".
        forcePaymentUpload(context, "p001", orderId, opObj, opFrom, "1", bdinfo);
    }

    public void uploadFeatureEvent(Context context,  String opObj, String opFrom, String bdinfo) {
        // Fixed op code "f000", an empty order id and success "1".
        forcePaymentUpload(context, "f000", "", opObj, opFrom, "1", bdinfo);
    }

    /**
     * Handled by dispatchAction's ACTION_UPLOAD_19 branch, which passes updateTime to
     * StatisticsCenter.forceUpload as the updateAlarm flag.
     */
    public void forceUpload19(boolean updateTime) {
        Intent intent = new Intent(HandlerHub.getContext(), StatisticsService.class);
        intent.setAction(StatisticsReceiver.ACTION_UPLOAD_19);
        intent.putExtra("updateTime", updateTime);
        StatisticsService.start(intent);
    }
}
