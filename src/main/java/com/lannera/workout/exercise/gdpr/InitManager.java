/*
 * Starts the app's third-party SDKs once per process after consent. The first init call in a
 * process sets up ads, buy-channel tracking with this object as listener, and the crash handler.
 * In the main process it also sets up Firebase, the floating window, diet data, the function and
 * info-flow SDKs, and asset copying. The a(String) method refreshes ad parameters, plus info flow
 * and the A/B request in the main process. onPause closes the floating window only after init has
 * run.
 */
package com.lannera.workout.exercise.gdpr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.cs.bd.buychannel.a.c.a_2;
import com.cs.bd.buychannel.c;
import com.cs.bd.buychannel.h;
import com.cs.bd.function.sdk.FunctionSdk;
import com.cs.bd.infoflow.sdk.InfoFlowSdk;
import com.cs.bd.infoflow.sdk.core.EnvParams;
import com.cs.bd.infoflow.sdk.core.wrapper.IActivityAvoidHelper;
import com.cs.bd.infoflow.sdk.core.wrapper.InfoFlowExistListener;
import com.facebook.ads.InterstitialAdActivity;
import com.lannera.workout.exercise.FitApp;
import com.lannera.workout.exercise.ad.AdConfig;
import com.lannera.workout.exercise.abtest.AbtestManager;
import com.lannera.workout.exercise.analytics.StatisticsReporter;
import com.lannera.workout.exercise.assets.AssetCopier;
import com.lannera.workout.exercise.billing.BillingHelper2;
import com.lannera.workout.exercise.config.ChannelConfig;
import com.lannera.workout.exercise.crash.CrashHandler;
import com.lannera.workout.exercise.diet.DietManager;
import com.lannera.workout.exercise.firebase.FirebaseHelper;
import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.ads.AdManager;
import com.lannera.workout.exercise.tools.buychannel.BuyChannelManager;
import com.lannera.workout.exercise.tools.config.AppConfig;
import com.lannera.workout.exercise.tools.device.DeviceInfo;
import com.lannera.workout.exercise.tools.sdk.dyload.DyloadHelper;
import com.lannera.workout.exercise.tools.sdk.fwad.FwadHelper;
import com.lannera.workout.exercise.tools.util.DeviceUtils;
import com.lannera.workout.exercise.tools.util.FileUtils;
import com.lannera.workout.exercise.tools.util.Logger;
import com.lannera.workout.exercise.tools.test.config.DebugSwitches;
import com.lannera.workout.exercise.ui.activity.EmptyActivity;
import com.lannera.workout.exercise.ui.activity.MainActivity;
import com.google.android.gms.ads.AdActivity;
import com.mopub.common.MoPubBrowser;
import com.mopub.mobileads.MoPubActivity;
import com.mopub.mobileads.MraidActivity;
import com.mopub.mobileads.MraidVideoPlayerActivity;

public class InitManager implements h {
    private static InitManager instance;
    /**
     * This flag lives on a singleton held per process, so each process initializes once; it is
     * never reset.
     */
    private boolean initialized;

    private InitManager() {
    }

    public static InitManager getInstance() {
        if (instance == null) {
            instance = new InitManager();
        }
        return instance;
    }


    /**
     * Builds a new array on each call, holding EmptyActivity and six classes from the ad SDK
     * packages.
     */
    public static Class<Activity>[] getActivityClasses() {
        return new Class[]{
                EmptyActivity.class,
                InterstitialAdActivity.class,
                AdActivity.class,
                MoPubActivity.class,
                MraidActivity.class,
                MoPubBrowser.class,
                MraidVideoPlayerActivity.class
        };
    }

    public void init() {
        String process = DeviceUtils.getProcessName(HandlerHub.getContext());
        // The flag is checked and set before any SDK call, so a repeated or re-entrant call made
        // during setup returns early.
        if (initialized) {
            Logger.info("gdpr", "已经初始化，进程：" + process);
            return;
        }
        initialized = true;
        Logger.info("gdpr", "进行初始化，进程：" + process);
        StatisticsReporter.getInstance().logEventImmediately(ChannelConfig.getChannel());

        AdManager.getInstance().initSdk();
        // This object is passed in as the listener, and its a(String) is defined below.
        BuyChannelManager.initBuyChannel(FitApp.getInstance(), ChannelConfig.getChannel(), this);

        // Called in every process: the main process keeps the report, the others forward it.
        CrashHandler.getInstance().init(HandlerHub.getContext(), FileUtils.BUG_DIR);
        // Everything in this block runs only in the process named after the package.
        if (AppConfig.AppInfo.packageName.equals(process)) {
            if (DeviceInfo.isOldVersionUser(HandlerHub.getContext()) || DeviceInfo.isUpgradeUser(HandlerHub.getContext())) {
                StatisticsReporter.getInstance().forceUpload19(true);
            }

            DyloadHelper.getInstance().initClientParams();
            a_2 buyChannel = BuyChannelManager.getChannelManager();
            // Subscribers skip the floating-window SDK. The second buy-channel value is parsed
            // with Integer.valueOf, which throws if the text is not numeric.
            if (!BillingHelper2.isSubscribed())
                FwadHelper.init(HandlerHub.getContext(), buyChannel.f(), Integer.valueOf(buyChannel.c()), ChannelConfig.getChannel());

            // A Firebase failure is printed and does not stop the rest of init.
            try {
                FirebaseHelper.setDebugMode(true);
                FirebaseHelper.init(FitApp.getInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Analytics failures are also sent to Crashlytics. initFunctionSdk and initInfoFlow
            // are not wrapped, so their exceptions leave init with initialized already true.
            try {
                initAnalytics();
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }
            initFunctionSdk();
            initInfoFlow();

            new AssetCopier(HandlerHub.getContext()).checkAndCopyAssets();
        }
    }

    /**
     * Does nothing before init; afterwards it only closes the floating window and undoes no other
     * setup.
     */
    public void onPause() {
        if (initialized){
            FwadHelper.closeFloatWindow();
        }
    }


    /**
     * Updates the ad client parameters in every process; the main process also rebuilds info flow
     * with freshly read values.
     */
    @Override
    public void a(String channel) {
        AdManager.getInstance().updateClientParams();
        String process = DeviceUtils.getProcessName(HandlerHub.getContext());
        if (AppConfig.AppInfo.packageName.equals(process)) {
            DyloadHelper.getInstance().updateUserFrom();
            initInfoFlow();
        }
        // The same subscription check as in init decides whether the floating-window user
        // parameters are set.
        if (!BillingHelper2.isSubscribed())
            FwadHelper.setUserParam(BuyChannelManager.getChannelManager(), ChannelConfig.getChannel());

        // The A/B request is forced only in the main process.
        if (AppConfig.AppInfo.packageName.equals(DeviceUtils.getProcessName(HandlerHub.getContext()))) {
            AbtestManager.getInstance().forceRequest();
        }


    }

    /**
     * Only refreshes the diet food data; init calls it inside a try that reports failures to
     * Crashlytics.
     */
    private void initAnalytics() {
        DietManager.getInstance().refreshFoodData();
    }

    /**
     * Can run more than once, from init and from a(String). Each run builds EnvParams anew, and
     * the channel is parsed as an Integer, which throws if it is not numeric.
     */
    private void initInfoFlow() {
        Context context = HandlerHub.getContext();
        boolean isTestServer = DebugSwitches.isInfoTestServer;
        Logger.debug("infoFlowSdk", "isTestServer:" + isTestServer);
        EnvParams envParams = new EnvParams.Builder()
                .setCid(String.valueOf(AdConfig.cid))
                .setChannel(Integer.valueOf(ChannelConfig.getChannel()).intValue())
                .setDataChannel(String.valueOf(AdConfig.dataChannel))
                .setStatProductId(AdConfig.statisticId)
                .setBuyChannel(c.a(context).f())
                .setInstallTimestamp(DeviceInfo.getFirstInstallTime(context))
                .setUserFrom(Integer.valueOf(c.a(context).c()))
                .setLogEnable(false)
                .setTestServer(isTestServer)
                .build();
        InfoFlowSdk instance = InfoFlowSdk.getInstance(context);
        instance.setup(envParams);

        // Info-flow ads follow the subscription state as it is at the time of this call.
        if (BillingHelper2.isSubscribed()) {
            instance.setAdEnable(false);
        } else {
            instance.setAdEnable(true);
        }

        // Leaving the info flow brings up MainActivity; FLAG_ACTIVITY_SINGLE_TOP reuses it when it
        // is already on top instead of stacking a copy.
        instance.setInfoFlowExistListener(new InfoFlowExistListener() {
            @Override
            public void onExit(Activity activity) {
                Logger.debug("infoFlowSdk", "activity:" + activity.getLocalClassName());
                Intent intent = new Intent(activity, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
            }
        });

        instance.setActivityAvoid(new IActivityAvoidHelper() {
            @Override
            public String getAvoidActivityFullName(Activity activity) {
                return activity.getClass().getCanonicalName();
            }
        });

        // The user switch is forced only for old-version users, to the opposite of b(); for anyone
        // else it is not touched.
        if (DeviceInfo.isOldVersionUser(HandlerHub.getContext())) {
            if (BuyChannelManager.getChannelManager().b()) {
                instance.forceUserSwitchEnable(false);
            } else {
                instance.forceUserSwitchEnable(true);
            }
        }

        // A commerce statistic is logged on every info-flow setup, not just the first.
        StatisticsReporter.getInstance().uploadCommerce("cp_local_app");
    }

    /**
     * Sets the cid and turns logging on for the function SDK.
     */
    private void initFunctionSdk() {
        FunctionSdk instance = FunctionSdk.getInstance(HandlerHub.getContext());
        instance.setCid(String.valueOf(AdConfig.cid));
        instance.setLogEnable(true);
    }
}
