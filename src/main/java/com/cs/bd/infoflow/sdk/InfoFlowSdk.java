/*
 * Gives the host app a single entry point to the info-flow feature. getInstance builds one
 * process-wide object bound to the host Application. setup, in the main process only, creates the
 * environment, statistic, AB, ad and lock helpers, registers each with Wrappers, and then creates
 * and starts InfoFlowCore. The switch setters and open have no effect until setup has built the
 * core. A later setup call, or performParamsChanged, only pushes new EnvParams into the existing
 * EnvHelper and forces a fresh config request, while the read-only switch queries go straight to
 * InfoFlowConfig.
 */
package com.cs.bd.infoflow.sdk;

import android.app.Application;
import android.content.Context;

import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.infoflow.sdk.core.EnvParams;
import com.cs.bd.infoflow.sdk.core.InfoFlowCore;
import com.cs.bd.infoflow.sdk.core.config.InfoFlowConfig;
import com.cs.bd.infoflow.sdk.core.edge.EdgeType;
import com.cs.bd.infoflow.sdk.core.util.ContextHelper;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;
import com.cs.bd.infoflow.sdk.core.util.ProcessUtils;
import com.cs.bd.infoflow.sdk.core.view.InfoFlowActivity;
import com.cs.bd.infoflow.sdk.core.wrapper.IActivityAvoidHelper;
import com.cs.bd.infoflow.sdk.core.wrapper.InfoFlowExistListener;
import com.cs.bd.infoflow.sdk.core.wrapper.Wrappers;
import com.cs.bd.infoflow.sdk.impl.AbHelper;
import com.cs.bd.infoflow.sdk.impl.EnvHelper;
import com.cs.bd.infoflow.sdk.impl.LockHelper;
import com.cs.bd.infoflow.sdk.impl.StatisticHelper;
import com.cs.bd.infoflow.sdk.impl.ad.AdHelper;

public class InfoFlowSdk {

    public static final String TAG = "InfoFlowSdk";

    /**
     * Created lazily by getInstance under the class lock; volatile so the unlocked first check
     * sees a fully built object.
     */
    private static volatile InfoFlowSdk sInstance = null;

    private final Context mContext;
    private final Application mApp;

    /**
     * Null until the first main-process setup; isSetup reports exactly whether it is set, and it
     * is volatile because setup reads it before taking the lock.
     */
    private volatile InfoFlowCore mCore;

    /**
     * These helpers are created only during a main-process setup and stay null otherwise; the core
     * reaches them through Wrappers.
     */
    private LockHelper mLockHelper;
    private AbHelper mAbHelper;
    private AdHelper mAdHelper;
    private StatisticHelper mStatisticHelper;
    private EnvHelper mEnvHelper;

    /**
     * Fixed at construction; in any other process setup applies only the log and test-server flags
     * and never builds the core.
     */
    private final boolean isMainProcess;

    /**
     * The first caller's context decides the Application: the host context comes from
     * ContextHelper and its application context must be an Application, otherwise an
     * IllegalStateException is thrown and nothing is stored, so a later call can try again.
     */
    public static InfoFlowSdk getInstance(Context context) {
        if (sInstance == null) {
            synchronized (InfoFlowSdk.class) {
                if (sInstance == null) {
                    Context hostContext = context.getApplicationContext();
                    hostContext = ContextHelper.getHostContext(hostContext);
                    Application application = null;
                    if (hostContext != null) {
                        Context applicationContext = hostContext.getApplicationContext();
                        if (applicationContext instanceof Application) {
                            application = (Application) applicationContext;
                        }
                    }
                    if (application == null) {
                        throw new IllegalStateException("Unable to get Application from " + context.getApplicationContext());
                    }

                    // mContext keeps the caller's application context, while mApp comes from the
                    // host context resolved above.
                    sInstance = new InfoFlowSdk(application, context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    private InfoFlowSdk(Application app, Context context) {
        mApp = app;
        mContext = context;
        isMainProcess = ProcessUtils.isMainProcess(context);
    }

    /**
     * The log and ad test-server flags are applied on every call before any early return; the
     * synchronized block repeats the null check so two concurrent first calls still build only one
     * core.
     */
    public InfoFlowSdk setup(EnvParams envParams) {
        InfoFlowLog.setDebug(envParams.logEnable);
        AdSdkApi.setTestServer(envParams.testServer);//广告接口环境切换
        // Already set up means the call becomes a parameter update; in a non-main process nothing
        // further happens.
        if (mCore != null || !isMainProcess) {
            if (mCore != null) {
                performParamsChanged(envParams);
            }
            return this;
        }
        synchronized (this) {
            //没有setup并且是主进程才执行相关的初始化
            if (mCore == null) {
                InfoFlowLog.debug(TAG, "setup: 初始化信息流SDK：" + envParams);
                mEnvHelper = new EnvHelper(mApp, mContext, envParams);
                String sdkVersionCode = getSdkVersionCode();
                mStatisticHelper = new StatisticHelper(sdkVersionCode);
                mAbHelper = new AbHelper();
                mAdHelper = new AdHelper();
                mLockHelper = new LockHelper(mContext);

                // Must follow the EnvHelper creation because it takes the CID from it.
                mLockHelper.setNeedStatistic(mEnvHelper.getCID(), null, 0);

                // Registration has to come before InfoFlowCore.getInstance, whose constructor
                // reads IEnvHelper from Wrappers.
                Wrappers.set(mEnvHelper);
                Wrappers.set(mStatisticHelper);
                Wrappers.set(mAbHelper);
                Wrappers.set(mAdHelper);
                Wrappers.set(mLockHelper);

                AdSdkApi.setTestServer(envParams.testServer);
                // mCore is assigned before init, so isSetup is true as soon as the core exists,
                // while init's work continues on a background thread.
                mCore = InfoFlowCore.getInstance();
                mCore.init();
            }
        }
        return this;
    }

    /**
     * Does nothing before setup; passes true to checkConfig, skipping its 8-hour and 60-second
     * limits, though no request starts while the network is down or one is already running.
     */
    public void performParamsChanged(EnvParams envParams) {
        if (isSetup()) {
            InfoFlowLog.setDebug(envParams.logEnable);
            AdSdkApi.setTestServer(envParams.testServer);
            InfoFlowLog.debug(TAG, "performBuyChannelChanged: 参数发生变化，重新初始化信息流SDK:" + envParams);

            mEnvHelper.setParams(envParams);

            mCore.checkConfig(true);
        }
    }

    public boolean isSetup() {
        return mCore != null;
    }

    public String getSdkVersionCode() {
        // With the version name 1.3.1 this returns BD1.3.1.
        return "BD" + InfoFlowCore.getSdkVersionName();
    }

    /**
     * 打开信息流界面
     */
    public void open(Context context) {
        if (isSetup()) {
            InfoFlowActivity.startActivity(context, true);
        }
    }

    public void setInfoFlowExistListener(InfoFlowExistListener listener) {
        Wrappers.set(listener);
    }

    public void setActivityAvoid(IActivityAvoidHelper helper) {
        Wrappers.set(helper);
    }

    /**
     * 设置当前用户的推送开关。
     * 注意：这个用户开关，不是强制开关，如果用户手动设置
     * 了，那么这个方法将不会生效，会返回 false。
     *
     * @param enable 是否开启 推送
     * @return 设置是否成功
     */
    public boolean setUserSwitchEnable(boolean enable) {
        // Returns false before setup; otherwise the core's answer, which is false once the user
        // has changed the switch by hand.
        return isSetup() && mCore.setUserSwitchEnable(enable);
    }

    /**
     * 强制设置信息流的开关
     *
     * @param enable 是否开启信息流
     */
    public void forceUserSwitchEnable(boolean enable) {
        if (isSetup()) {
            mCore.forceUserSwitchEnable(enable);
        }
    }

    /**
     * 设置信息流推送广告开关。
     *
     * @param enable true：启用广告
     */
    public void setAdEnable(boolean enable) {
        if (isSetup()) {
            mCore.setAdEnable(enable);
        }
    }

    public boolean isUserSwitchEnable() {
        // These getters read the stored config directly, so they answer even before setup.
        return InfoFlowConfig.getInstance(mContext).isUserSwitchOn();
    }

    public boolean isUserOnceChangedInfoFlowSwitch() {
        return InfoFlowConfig.getInstance(mContext).isUserOnceChangedInfoFlowSwitch();
    }

    public boolean isAdEnable() {
        return InfoFlowConfig.getInstance(mContext).isAdEnabled();
    }

    public boolean isRemoteSwitchEnable() {
        // True only when the stored edge switch equals the INFO_FLOW ordinal; any other edge type
        // gives false.
        return InfoFlowConfig.getInstance(mContext).getEdgeServerSwitch() == EdgeType.INFO_FLOW.ordinal();
    }
}
