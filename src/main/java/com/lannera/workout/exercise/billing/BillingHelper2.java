/*
 * Wraps a billing library for the workout app. Static helpers set up the SKUs, report the
 * subscription state, and decide whether the subscribe guide or the retention prompt should
 * appear, based on A/B config beans and app usage counters. Each instance owns a BillingSession.
 * One instance is cached per Activity class name, and one shared instance is built from a plain
 * Context. Purchase and query calls wrap the caller's listener, then hand the result to
 * HandlerHub.runInBackground. destroy() drops the session, after which wrapped callbacks only log.
 */
package com.lannera.workout.exercise.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.app.billing.BillingManager;
import com.app.billing.BillingParams;
import com.app.billing.BillingValidator;
import com.app.billing.helper.BillingHelper;
import com.app.billing.helper.BillingSession;
import com.app.billing.util.IabHelper;
import com.app.billing.util.IabResult;
import com.app.billing.util.Purchase;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.lannera.workout.exercise.abtest.AbtestManager;
import com.lannera.workout.exercise.abtest.BillingConfigurationBean;
import com.lannera.workout.exercise.abtest.BillingDetentionConfigurationBean;
import com.lannera.workout.exercise.analytics.StatisticsReporter;
import com.lannera.workout.exercise.sku.Vc24SkuList;
import com.lannera.workout.exercise.model.AppUsageRecord;
import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.sdk.fwad.FwadHelper;
import com.lannera.workout.exercise.tools.test.config.DebugSwitches;
import com.lannera.workout.exercise.tools.util.Logger;
import com.lannera.workout.exercise.ui.activity.BillingGuideActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingHelper2 {

    /**
     * Used by every instance method. destroy() sets it to null, and the callbacks check for that
     * before forwarding results. purchase() rebuilds it when it finds it null.
     */
    private BillingSession billing;
    /**
     * Cache key taken from the Activity's local class name. It stays null for the Context-built
     * instance, so destroy() never removes anything from the map for that one.
     */
    private String activityName;

    /**
     * Builds params from the public key plus the SKUs that Vc24SkuList produces from an empty
     * starting list. Blank SKUs are skipped, so the builder never gets an empty id. The built
     * params are then passed to BillingValidator.validateConfig.
     */
    public static void initBilling() {
        Logger.info("IabHelper", "Billing 初始化");
        BillingParams.Builder builder = new BillingParams.Builder()
                .setPublicKey("YOUR_LICENSE_PUBLIC_KEY");

        List<String> skulist = new ArrayList<>();
        List<String> skus = new Vc24SkuList().buildSkus(skulist);

        Logger.debug("IabHelper", skus.toString());
        for (String sku : skus) {
            if (!TextUtils.isEmpty(sku)) {
                builder.addSku(sku);
            }
        }
        BillingValidator.validateConfig(builder.build());
    }

    /**
     * True when the manager reports a purchase for the app context, or when the debug VIP switch
     * forces it.
     */
    public static boolean isSubscribed() {
        return BillingManager.getInstance().isUserPurchased(HandlerHub.getContext()) || DebugSwitches.isVip;
    }

    /**
     * The result comes from isPurchaseRevoked, not isUserPurchased, so it can differ from
     * isSubscribed().
     */
    public static boolean isPurchased() {
        return BillingManager.getInstance().isPurchaseRevoked(HandlerHub.getContext());
    }

    public static int getUserType() {
        return BillingManager.getInstance().getPurchaseType(HandlerHub.getContext());
    }

    //App启动判断，是否满足弹订阅弹窗
    public static boolean shouldShowSubscribeGuide() {
        // The gates run in order: not subscribed, bean 617 enabled, app opened at least
        // getOpenBillingGuideTimes() times, then a daily limit. Example: with a limit of 3, two
        // shows today pass (3 <= 2 is false) and three shows block.
        Logger.info("IabHelper", "App 打开检查，是否显示订阅引导");
        if (!isSubscribed()) {//未订阅
            // The cast assumes bean 617 is a BillingConfigurationBean. Any other type throws
            // ClassCastException here.
            BillingConfigurationBean billingConfigurationBean = (BillingConfigurationBean) AbtestManager.getInstance().getConfigBean(617);
            if (billingConfigurationBean.isEnabled()) {//订阅提示弹窗开关打开
                Logger.info("IabHelper", "App 打开检查，app打开次数:" + AppUsageRecord.getAppOpenTimes());
                if (AppUsageRecord.getAppOpenTimes() >= billingConfigurationBean.getOpenBillingGuideTimes()) {
                    Logger.info("IabHelper", "App 打开检查，服务器今天控制展示次数：" + billingConfigurationBean.getOpenBillingGuideCount());
                    Logger.info("IabHelper", "App 打开检查，今天展示次数：" + AppUsageRecord.getBillingGuideTimesToday());
                    // -1 means no daily limit. It must be tested before the comparison, because -1
                    // <= any non-negative show count would otherwise always block.
                    if (billingConfigurationBean.getOpenBillingGuideCount() == -1) {
                        //今天可以无限次展示弹窗
                        Logger.info("IabHelper", "App 打开检查，满足，展示订阅引导");
                        return true;
                    } else if (billingConfigurationBean.getOpenBillingGuideCount() <= AppUsageRecord.getBillingGuideTimesToday()) {
                        //展示次数达到上限
                        Logger.info("IabHelper", "App 打开检查，不满足");
                        return false;
                    } else {
                        Logger.info("IabHelper", "App 打开检查，满足，展示订阅引导");
                        return true;
                    }
                } else {
                    //app打开次数不够
                    Logger.info("IabHelper", "App 打开检查，app打开次数，不满足ab控制次数:" + billingConfigurationBean.getOpenBillingGuideTimes());
                    return false;
                }
            } else {
                //ab开关没打开
                Logger.info("IabHelper", "App 打开检查，ab控制关");
                return false;
            }
        } else {
            Logger.info("IabHelper", "App 打开检查，已经订阅，不展示");
            return false;
        }
    }

    /**
     * Uses the same open-count gate as the guide check, but with bean 653, no enabled switch, and
     * no -1 case. The limit must strictly exceed getBillingDetention(): a limit of 1 with 0 shows
     * passes, with 1 show blocks.
     */
    public static boolean shouldShowRetention() {
        if (!isSubscribed()) {//未订阅
            BillingDetentionConfigurationBean configurationBean = (BillingDetentionConfigurationBean) AbtestManager.getInstance().getConfigBean(653);
            Logger.info("IabHelper", "订阅挽留，app打开次数:" + AppUsageRecord.getAppOpenTimes());
            if (AppUsageRecord.getAppOpenTimes() >= configurationBean.getOpenBillingGuideTimes()) {
                Logger.info("IabHelper", "订阅挽留，服务器今天控制展示次数：" + configurationBean.getOpenBillingGuideCount());
                Logger.info("IabHelper", "订阅挽留，展示次数：" + AppUsageRecord.getBillingDetention());
                if (configurationBean.getOpenBillingGuideCount() > AppUsageRecord.getBillingDetention()) {
                    Logger.info("IabHelper", "订阅挽留，满足，展示订阅引导");
                    return true;
                } else {
                    //展示次数达到上限
                    Logger.info("IabHelper", "订阅挽留，不满足");
                    return false;
                }
            } else {
                //app打开次数不够
                Logger.info("IabHelper", "订阅挽留，app打开次数，不满足ab控制次数:" + configurationBean.getOpenBillingGuideTimes());
                return false;
            }
        } else {
            Logger.info("IabHelper", "订阅挽留，已经订阅，不展示");
            return false;
        }
    }

    //<Activity名称, billing对象>
    private static Map<String, BillingHelper2> instances = new HashMap<>();
    /**
     * Shared instance from getInstance(Context). destroy() nulls its session but leaves this
     * reference in place, so later callers get the same object and purchase() rebuilds the
     * session.
     */
    private static BillingHelper2 instance;

    /**
     * Cached per Activity local class name, so two live Activities of the same class share one
     * helper. It locks the same map as destroy(), so a removal and a creation cannot interleave.
     */
    public static BillingHelper2 getInstance(Activity context) {
        synchronized (instances) {
            BillingHelper2 queue = instances.get(context.getLocalClassName());
            if (queue == null) {
                queue = new BillingHelper2(context);
                instances.put(context.getLocalClassName(), queue);
            }
            return queue;
        }
    }

    /**
     * Created lazily on first call and guarded by the same lock as the per-Activity cache.
     */
    public static BillingHelper2 getInstance(Context context) {
        synchronized (instances) {
            if (instance == null) {
                instance = new BillingHelper2(context);
            }
            return instance;
        }
    }

    /**
     * Builds a session for this Activity and then calls unregisterListener on it. The Context
     * constructor calls registerListener instead.
     */
    private BillingHelper2(Activity context) {
        this.activityName = context.getLocalClassName();
        billing = BillingManager.getInstance().prepareRequest(context);
        billing.enableDebugLogging(DebugSwitches.isDebugEnvironment);
        Logger.info("IabHelper", "Activity 创建Billing连接");
        BillingManager.getInstance().unregisterListener(billing);
    }

    /**
     * Builds the session from the given Context and registers it with the manager. activityName
     * stays null.
     */
    private BillingHelper2(Context context) {
        billing = BillingManager.getInstance().prepareRequest(context);
        billing.enableDebugLogging(DebugSwitches.isDebugEnvironment);
        BillingManager.getInstance().registerListener(billing);
        Logger.info("IabHelper", "Context 创建Billing连接");
    }

    /**
     * Starts BillingManager.purchase with the app context and this session to query purchases. The
     * wrapping callback logs the result and the local user type before deciding whether to
     * forward.
     */
    public void queryPurchase(final BillingHelper.QueryFinishedListener callback) {

        BillingManager.getInstance().purchase(HandlerHub.getContext(), billing, new BillingHelper.QueryFinishedListener() {

            @Override
            public void onQueryFinished(final String s, final Purchase purchase) {
                if (s != null && purchase != null) {
                    Logger.info("IabHelper", "查询订阅结果，s : " + s + "   purchase : " + purchase);
                }
                Logger.info("IabHelper", "查询订阅结果，本地用户类型= " + BillingManager.getInstance().getPurchaseType(HandlerHub.getContext()));
                // billing is read when the answer arrives, so a destroy() between request and
                // response drops the result instead of delivering it.
                if (billing != null && callback != null) {
                    HandlerHub.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            callback.onQueryFinished(s, purchase);
                        }
                    });
                } else {
                    Logger.info("IabHelper", "BillingHelper 已经销毁");
                }
            }
        });
    }

    public static BillingProduct getConfig(String type) {
        // Delegates to BillingProduct.forType with the same type string.
        return BillingProduct.forType(type);
    }

    public static void showGuide(Context context, String msg) {
        Logger.info("IabHelper", "AB弹窗");
        // Opens BillingGuideActivity with the given message.
        BillingGuideActivity.start(context, msg);
    }

    /**
     * Uploads an order event with an empty order id and status "0" before the flow starts. It then
     * wraps the listener, rebuilds a missing session, and launches the subscription flow for
     * "subs" or the purchase flow for any other type.
     */
    public void purchase(final String type, final Activity context, final String sku, final String offerToken, final IabHelper.OnPurchaseFinishedListener listener) {
        StatisticsReporter.getInstance().uploadOrderEvent(context, "", sku, offerToken, "0", getPayType(type));
        IabHelper.OnPurchaseFinishedListener listener1 = new IabHelper.OnPurchaseFinishedListener() {
            @Override
            public void onPurchaseFinished(IabResult result, Purchase info) {
                if (result != null) {
                    Logger.warn("IabHelper", "订阅流程结果，IabHelper: " + result.toString());
                    Logger.warn("IabHelper", "订阅流程结果，是否成功 : " + result.isSuccess());
                }

                if (info != null) {
                    Logger.warn("IabHelper", "订阅流程结果，purchase: " + info.toString());
                }

                if (billing != null) {
                    // Order id falls back to "" when info is null. Only success uploads the status
                    // "1" order event and the purchase event and closes the float window. The
                    // caller's listener gets failures too, provided the session is still set.
                    if (result != null && result.isSuccess()) {
                        String orderId = info == null ? "" : info.getOrderId();
                        StatisticsReporter.getInstance().uploadOrderEvent(context, orderId, sku, offerToken, "1", BillingHelper2.getPayType(type));
                        StatisticsReporter.getInstance().uploadPurchaseEvent(context, orderId, sku, offerToken, BillingHelper2.getPayType(type));
                        notifyPurchaseChanged();
                    }
                    final IabResult fResult = result;
                    final Purchase fInfo = info;
                    HandlerHub.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onPurchaseFinished(fResult, fInfo);
                            }
                        }
                    });

                } else {
                    Logger.info("IabHelper", "BillingHelper 已经销毁");
                }
            }
        };
        // The session must exist before the launch calls below, which pass it in. The rebuilt
        // session is unregistered like the Activity constructor does, and a non-fatal is logged to
        // Crashlytics.
        if (billing == null) {
            Logger.info("IabHelper", "BillingHelper 已经销毁");
            //重建billing
            billing = BillingManager.getInstance().prepareRequest(context);
            billing.enableDebugLogging(DebugSwitches.isDebugEnvironment);
            BillingManager.getInstance().unregisterListener(billing);

            CrashlyticsCore.getInstance().logException(new Exception("BHelper 已经销毁"));
        }

        if ("subs".equals(type)) {
            BillingManager.getInstance().launchSubscriptionFlow(context, billing, sku, listener1);
        } else {
            BillingManager.getInstance().launchPurchaseFlow(context, billing, sku, listener1);
        }
    }

    /**
     * Returns false when destroyed.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (billing == null) {
            Logger.info("IabHelper", "BillingHelper 已经销毁");
            return false;
        }

        boolean result = false;
        // Only request code 11001 goes to the session. Other codes return false so the caller can
        // handle them itself.
        if (requestCode == 11001) {
            Logger.info("IabHelper", "处理Activity回调");
            result = billing.handleActivityResult(requestCode, resultCode, data);
        }

        return result;
    }

    /**
     * Under the map lock, attaches the manager listener for the session, clears it, and removes
     * the cache entry so the next getInstance(Activity) builds a fresh helper. A second call does
     * nothing because billing is already null.
     */
    public void destroy() {
        Logger.info("IabHelper", "BillingHelper销毁");
        synchronized (instances) {
            if (billing != null) {
                BillingManager.getInstance().attachListener(billing);
                billing = null;
                if (!TextUtils.isEmpty(activityName)) {
                    instances.remove(activityName);
                }
            }
        }
    }

    private void notifyPurchaseChanged() {
        // Called only after a successful purchase.
        FwadHelper.closeFloatWindow();
    }

    /**
     * Maps "A" through "E" to "1" through "5". Matching is case-sensitive, so "c", null or any
     * other value gives "". Example: "C" gives "3".
     */
    public static String mapLevelCode(String title) {
        String level = "";
        if (title != null) {
            if ("A".equals(title)) {
                level = "1";
            } else if ("B".equals(title)) {
                level = "2";
            } else if ("C".equals(title)) {
                level = "3";
            } else if ("D".equals(title)) {
                level = "4";
            } else if ("E".equals(title)) {
                level = "5";
            }
        }

        return level;
    }

    /**
     * Maps "a" to 0, "b" to 1, and anything else to 2. A null or empty title logs a non-fatal but
     * still returns 2.
     */
    public static int parseUserType(String title) {
        int level = 2;
        if(TextUtils.isEmpty(title)){
            Crashlytics.logException(new IllegalArgumentException("用户类型为空"));
        }
        if ("a".equals(title)) {
            level = 0;
        } else if ("b".equals(title)) {
            level = 1;
        }

        return level;
    }

    public interface ResultCallback {
        void onResult(boolean success);
    }

    /**
     * Consumes the purchase through the manager with this session. The listener is passed straight
     * through, with no statistics upload and no background hop as in purchase().
     */
    public void checkPurchase(Purchase info, final IabHelper.OnConsumeFinishedListener listener) {
        BillingManager.getInstance().consumePurchase(HandlerHub.getContext(), billing, info, listener);
    }

    /**
     * "subs" maps to "2"; any other value, null included, maps to "1". This code goes into both
     * statistics uploads in purchase().
     */
    public static String getPayType(String type) {
        return "subs".equals(type) ? "2" : "1";
    }
}
