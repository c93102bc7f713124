/*
 * Runs the info-flow feature after setup has registered the helpers in Wrappers. The constructor
 * takes the Application and host context from IEnvHelper, prepares the info-flow edge and config,
 * and points the statistic switch provider at that config. init works on a worker thread and at
 * most once per instance: it takes the local running lock, asks ILockHelper whether showing is
 * allowed and applies local test overrides. It then, on the main thread, starts the edge receiver,
 * notifications and a repeating config alarm. checkConfig is the one path that fetches the AB
 * config; a successful reply is saved, stamps the last-config time and re-resolves the edge and
 * notifications.
 */
package com.cs.bd.infoflow.sdk.core;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.cs.bd.commerce.util.CustomAlarm;
import com.cs.bd.commerce.util.NetUtil;
import com.cs.bd.commerce.util.thread.CustomThreadExecutorProxy;
import com.cs.bd.infoflow.sdk.core.config.InfoFlowAlarms;
import com.cs.bd.infoflow.sdk.core.config.InfoFlowConfig;
import com.cs.bd.infoflow.sdk.core.config.InfoFlowLocalConfig;
import com.cs.bd.infoflow.sdk.core.edge.EdgeManager;
import com.cs.bd.infoflow.sdk.core.edge.EdgeType;
import com.cs.bd.infoflow.sdk.core.edge.InfoFlowEdge;
import com.cs.bd.infoflow.sdk.core.ad.AdServerConfig;
import com.cs.bd.infoflow.sdk.core.noti.NotiManager;
import com.cs.bd.infoflow.sdk.core.statistic.StatisticReporter;
import com.cs.bd.infoflow.sdk.core.util.AvoidActivityManager;
import com.cs.bd.infoflow.sdk.core.util.CommonUtil;
import com.cs.bd.infoflow.sdk.core.util.ContextHelper;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;
import com.cs.bd.infoflow.sdk.core.util.StartupTask;
import com.cs.bd.infoflow.sdk.core.wrapper.IAbHelper;
import com.cs.bd.infoflow.sdk.core.wrapper.IEnvHelper;
import com.cs.bd.infoflow.sdk.core.wrapper.IInitHelper;
import com.cs.bd.infoflow.sdk.core.wrapper.ILockHelper;
import com.cs.bd.infoflow.sdk.core.wrapper.Wrappers;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class InfoFlowCore {

    public static final String TAG = "InfoFlowCore";

    /** ab 测试 bid */
    private static final String AB_ID = "339";
    /** ab 请求缓存间隔：8小时 */
    private static final long AB_REQUEST_INTERVAL = TimeUnit.HOURS.toMillis(8);
    /** 请求延时：60秒 */
    private static final long REQUEST_DELAY = TimeUnit.SECONDS.toMillis(60);

    protected final Application mApp;
    protected final Context mHostContext;

    private static volatile InfoFlowCore instance = null;
    private final InfoFlowEdge mInfoFlowEdge;
    private final InfoFlowConfig mConfig;
    /**
     * Non-null while an AB request is running; both callbacks clear it, and while it is set
     * checkConfig starts nothing, even when forced.
     */
    private volatile IAbHelper.IAbHandler mRequestingAb;
    /**
     * Held in memory only, so it starts at zero in each process and does not hold back the first
     * request.
     */
    private long mLastRequestTime;
    /**
     * Keeps initConfigAlarm from registering the repeating alarm more than once.
     */
    private boolean mHasInitAlarmTask;
    /**
     * Set on the first run of the init task before the lock is tried, so later init calls do
     * nothing even if locking failed.
     */
    private volatile boolean mIsOnceTryLock = false;

    /**
     * For code running before setup has happened in this process: if the host context implements
     * IInitHelper its initInfoFlow is called, and any Throwable is logged and swallowed. Returns
     * true only when a core exists afterwards and Wrappers is not empty.
     */
    public static boolean autoInit(Context context) {
        if (instance == null) {
            InfoFlowLog.debug(TAG, "autoInit: 当前 instance 为空, context:", context);
            Context hostContext = ContextHelper.getHostContext(context);
            if (hostContext instanceof IInitHelper) {
                InfoFlowLog.debug(TAG, "autoInit: 尝试自动重新初始化信息流SDK,context:", hostContext);
                IInitHelper initHelper = (IInitHelper) hostContext;
                try {
                    initHelper.initInfoFlow();
                    InfoFlowLog.debug(TAG, "autoInit: 成功调用initInfoFlow");
                } catch (Throwable throwable) {
                    InfoFlowLog.debugWithThrowable(TAG, "autoInit: 尝试自动重新初始化发生异常：", throwable);
                }
            } else {
                InfoFlowLog.debug(TAG, "autoInit: Context 不是 IInitHelper 实例，无法初始化");
            }
        }
        if (instance == null) {
            InfoFlowLog.debug(TAG, "autoInit: 尝试自动重新初始化信息流失败");
        }
        return instance != null && !Wrappers.isEmpty();
    }

    /**
     * The constructor needs IEnvHelper already in Wrappers, so the first call must come after
     * setup has registered the helpers.
     */
    public static InfoFlowCore getInstance() {
        if (instance == null) {
            synchronized (InfoFlowCore.class) {
                if (instance == null) {
                    instance = new InfoFlowCore();
                }
            }
        }
        return instance;
    }

    private InfoFlowCore() {
        IEnvHelper envHelper = Wrappers.get(IEnvHelper.class);
        mApp = envHelper.getApplication();
        mHostContext = envHelper.getHostContext();

        AvoidActivityManager.getInstance(mApp);

        // The cast relies on INFO_FLOW's prepareEdge returning an InfoFlowEdge.
        mInfoFlowEdge = (InfoFlowEdge) EdgeType.INFO_FLOW.prepareEdge(mHostContext);
        mConfig = InfoFlowConfig.getInstance(mHostContext);
        // The provider reads mConfig each time it is asked, so its answers follow later config
        // changes.
        StatisticReporter.setProvider(new StatisticReporter.SwitchProvider() {
            @Override
            public boolean isEnabled() {
                return mConfig.isEdgeServerSwitchOn();
            }

            @Override
            public String getValue() {
                return mConfig.getPushStyle();
            }
        });
    }

    /**
     * The lock check and local config reads run on the executor; the work that registers receivers
     * and alarms is posted to the main thread.
     */
    public void init() {
        CustomThreadExecutorProxy.getInstance().execute(new Runnable() {
            @Override
            public synchronized void run() {
                if (mIsOnceTryLock) {
                    InfoFlowLog.debug(TAG, "init: 此时已上锁过，不再操作");
                } else {
                    mIsOnceTryLock = true;
                    InfoFlowLog.debug(TAG, "init: 准备上锁文件");
                    final InfoFlowLocalConfig localConfig = InfoFlowLocalConfig.getInstance(mHostContext);
                    // isRunning is the file-lock attempt; false means another holder has it, so
                    // nothing else starts in this process.
                    if (localConfig.isRunning()) {
                        InfoFlowLog.debug(TAG, "init: 文件锁上锁成功");
                        ILockHelper lockHelper = Wrappers.get(ILockHelper.class);
                        // When showing is refused, none of the edge, notification or alarm setup
                        // happens.
                        if (!lockHelper.checkCanShow(localConfig)) {
                            InfoFlowLog.debug(TAG, "init: 判定当前状态被禁用，终止展示");
                            return;
                        }
                        final int pushTestAdId = localConfig.getPushTestAdId();
                        // Only a positive id overrides; zero or below means no local test id.
                        if (pushTestAdId > 0) {
                            InfoFlowLog.debug(TAG, "init: 本地配置了外部推送测试广告id:" + pushTestAdId);
                            AdServerConfig.setLiveValue(pushTestAdId);
                        }
                        final int innerTestAdId = localConfig.getInnerTestAdId();
                        if (innerTestAdId > 0) {
                            InfoFlowLog.debug(TAG, "init: 本地配置了内部测试广告id：" + innerTestAdId);
                            AdServerConfig.setTestValue(innerTestAdId);
                        }
                        if (localConfig.isInfiniteOutPush()) {
                            InfoFlowLog.debug(TAG, "init: 无线次数推送开关启用");
                        }
                        // Captured here for NotiManager's debug mode in the startup task below.
                        final boolean usePushAbHourAsMinute = localConfig.isUsePushAbHourAsMinute();
                        if (usePushAbHourAsMinute) {
                            InfoFlowLog.debug(TAG, "init: 启用推送通知 AB 中以分钟代替小时的逻辑");
                        }
                        CustomThreadExecutorProxy.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                InfoFlowLog.debug(TAG, "init: 执行其他初始化");
                                initEdge();
                                initNoti();
                                initConfigAlarm();
                                new StartupTask() {
                                    @Override
                                    public void onStart() {
                                        super.onStart();
                                        // Repeats the check initConfigAlarm just made; if that
                                        // call started a request, this one finds it running or
                                        // within 60 seconds and starts nothing.
                                        checkConfig(false);
                                        NotiManager.getInstance(mHostContext).setDebugMode(usePushAbHourAsMinute).prepare();
                                    }
                                }.start(mHostContext);
                            }
                        });
                    } else {
                        InfoFlowLog.debug(TAG, "init: 文件锁上锁失败，可能有上一版本的信息流正在主进程执行，忽略此次调用");
                    }
                }
            }
        });
    }

    /**
     * Works out the first alarm delay. Example: config saved 3 hours ago gives 8h - 3h = 5h; saved
     * 10 hours ago, over 8 hours, gives a full 8h and checkConfig can request now; at exactly 8
     * hours the else branch gives zero.
     */
    private void initConfigAlarm() {
        InfoFlowLog.debug(TAG, "initConfigAlarm: ");
        // 处理闹钟
        long lastConfigTime = mConfig.getLastConfigTimeMillis();
        long currentTimeMillis = System.currentTimeMillis();
        long t = currentTimeMillis - lastConfigTime;
        long hours8 = AB_REQUEST_INTERVAL;
        final long delay;
        // Both branches call checkConfig(false), which applies its own 8-hour test.
        if (t > hours8) {
            checkConfig(false);
            delay = hours8;
        } else {
            //距下次请求的剩余时间
            delay = hours8 - t;
            checkConfig(false);
        }
        InfoFlowLog.info(TAG, "请求时机：上次：" + lastConfigTime + ",当前：" + currentTimeMillis + "，间隔：" + t);

        if (!mHasInitAlarmTask) {
            InfoFlowLog.info(TAG, "闹钟初始化操作");
            // Registers alarm 12 with the computed delay and the 8-hour period; the listener
            // reacts only to id 12 and makes a non-forced checkConfig.
            InfoFlowAlarms.getInfoFlowAlarm(mHostContext).alarmRepeat(12, delay, hours8, true, new CustomAlarm.OnAlarmListener() {
                @Override
                public void onAlarm(int alarmId) {
                    if (alarmId == 12) {
                        checkConfig(false);
                    }
                }
            });
            mHasInitAlarmTask = true;
        }
    }

    /**
     * Checks run in order: network, then unless forced the 8-hour age of the saved config and the
     * 60-second gap since the last attempt, then no request already running. Example: config saved
     * 2 hours ago blocks non-forced calls for 6 more hours.
     */
    public void checkConfig(boolean forceRequest) {
        boolean isNetAvailable = NetUtil.isNetWorkAvailable(mHostContext);
        if (!isNetAvailable) {
            InfoFlowLog.debug(TAG, "checkConfig: 当前网络状态不良，不发起ab请求");
            return;
        }

        long currentTimeMillis = System.currentTimeMillis();
        long lastConfigTime = mConfig.getLastConfigTimeMillis();
        if (!forceRequest) {
            if (currentTimeMillis - lastConfigTime < AB_REQUEST_INTERVAL) {
                InfoFlowLog.debug(TAG, "checkConfig: 距离上次成功请求未超过8个小时，屏蔽请求");
                return;
            }
            long t = currentTimeMillis - mLastRequestTime;
            if (t < REQUEST_DELAY) {
                InfoFlowLog.debug(TAG, "checkConfig: 距离上次请求未超过10秒，屏蔽频繁的请求");
                return;
            }
        }
        if (mRequestingAb == null) {
            InfoFlowLog.debug(TAG, "checkConfig: 发起新请求");
            // Stamped when the request starts, so a failed attempt still holds back non-forced
            // retries for 60 seconds.
            mLastRequestTime = currentTimeMillis;
            mRequestingAb = Wrappers.get(IAbHelper.class).newHandler(mHostContext, AB_ID, new IAbHelper.IAbCallback() {
                @Override
                public void onFinish(String abId, String jsonStr) {
                    JSONObject json = CommonUtil.parseJson(jsonStr);
                    // Success needs a parseable body with status 200; a missing status reads as -1
                    // and fails.
                    if (json != null && json.optInt("status", -1) == 200) {
                        mRequestingAb = null;
                        InfoFlowLog.debug(TAG, "onFinish: 成功请求到 ab:" + jsonStr);
                        boolean infoFlowSwitch = mConfig.parseAndSaveConfig(json);
                        // The last-config time is set only on success, so after a failure only the
                        // 60-second gap delays the next non-forced request.
                        mConfig.setLastConfigTimeMillis(System.currentTimeMillis());
                        EdgeManager.getInstance(mHostContext).resolveEdge();
                        NotiManager.getInstance(mHostContext).prepare();
                        InfoFlowLog.debug(TAG, "onFinish: 当前 ab 能否开启信息流：", infoFlowSwitch);

                        StatisticReporter.reportSwitchRequest(mHostContext, true, infoFlowSwitch);
                    } else {
                        InfoFlowLog.debug(TAG, "onFinish: 下发的 JsonStr 为空或者 null，或者其返回码不为 200，判定成失败，原始数据：", jsonStr);
                        // Failure reuses onException with reason 0, which clears mRequestingAb and
                        // reports a failed request.
                        onException(AB_ID, 0);
                    }
                }

                @Override
                public void onException(String abId, int reason) {
                    InfoFlowLog.debug(TAG, "onException: 请求ab发生异常:bid = " + abId + ",reason=" + reason);
                    mRequestingAb = null;

                    StatisticReporter.reportSwitchRequest(mHostContext, false, false);
                }
            });
            // Assigned before start, so a callback that clears the field during start is not
            // undone by this assignment.
            mRequestingAb.start();
        } else {
            InfoFlowLog.debug(TAG, "checkConfig: 当前正在请求ab，忽略此次操作");
        }
    }

    private void initEdge() {
        InfoFlowLog.debug(TAG, "initEdge: ");
        // On each broadcast the receiver resolves the edge type again and shows that edge, passing
        // false to show for the force-show action and true for any other.
        EdgeReceiver edgeReceiver = new EdgeReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                super.onReceive(context, intent);
                String action = intent != null ? intent.getAction() : null;
                boolean isForceShow = "com.cs.bd.infoflow.InfoFlowReceiver.ACTION_FORCE_SHOW_EDGE".equals(action);

                EdgeManager edgeManager = EdgeManager.getInstance(mHostContext);
                EdgeType edgeType = edgeManager.resolveEdge();
                edgeType.prepareEdge(mHostContext).show(!isForceShow);
            }
        };
        edgeReceiver.register(mHostContext);

        EdgeManager edgeManager = EdgeManager.getInstance(mHostContext);
        // Resolves the edge once at startup, before any broadcast arrives.
        edgeManager.resolveEdge();
    }

    private void initNoti() {
        NotiManager notiManager = NotiManager.getInstance(mHostContext);
        notiManager.prepare();
    }

    public static int getSdkVersionCode() {
        // InfoFlowSdk prefixes the version name with BD to build its own version code.
        return 4;
    }

    public static String getSdkVersionName() {
        return "1.3.1";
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
        // onceChangedSwitch is true when the user has not changed the switch by hand, and only
        // then is a value written. Returns true when the value changes and also when it already
        // matched, and false when a manual change blocks the call.
        boolean result = false;
        InfoFlowConfig abConfig = InfoFlowConfig.getInstance(mHostContext);
        boolean onceChangedSwitch = !abConfig.isUserOnceChangedInfoFlowSwitch();
        if (onceChangedSwitch) {
            boolean enabled = abConfig.isUserSwitchOn();
            if (enabled != enable) {
                InfoFlowLog.debug(TAG, "setUserSwitchEnable: 设置外部推送悬浮入口启用状态为：", enable);
                abConfig.setUserSwitch(enable);
                EdgeManager edgeManager = EdgeManager.getInstance(mHostContext);
                if (edgeManager != null) {
                    EdgeType edgeType = edgeManager.resolveEdge();
                    // Only an active info-flow edge gets resetIdle; other edge types are left
                    // alone.
                    if (edgeType == EdgeType.INFO_FLOW) {
                        InfoFlowEdge edge = (InfoFlowEdge) edgeType.prepareEdge(mHostContext);
                        edge.resetIdle();
                    }
                }
                result = true;
            } else {
                InfoFlowLog.debug(TAG, "setUserSwitchEnable: 当前状态已经是:", enable, "无需处理");
                result = true;
            }
        } else {
            InfoFlowLog.debug(TAG, "setUserSwitchEnable: 用户曾经手动切换过状态，忽略本次调用");
            result = false;
        }
        return result;
    }


    /**
     * 强制设置信息流的开关
     *
     * @param enable 是否开启信息流
     */
    public void forceUserSwitchEnable(boolean enable) {
        // Unlike setUserSwitchEnable, this ignores any manual change by the user; it writes only
        // when the value differs, then resets the info-flow edge's idle state if that edge is
        // active.
        InfoFlowConfig abConfig = InfoFlowConfig.getInstance(mHostContext);
        boolean enabled = abConfig.isUserSwitchOn();
        if (enabled != enable) {
            InfoFlowLog.debug(TAG, "forceUserSwitchEnable: 设置外部推送悬浮入口启用状态为：", enable);
            abConfig.setUserSwitch(enable);
            EdgeManager edgeManager = EdgeManager.getInstance(mHostContext);
            if (edgeManager != null) {
                EdgeType edgeType = edgeManager.resolveEdge();
                if (edgeType == EdgeType.INFO_FLOW) {
                    InfoFlowEdge edge = (InfoFlowEdge) edgeType.prepareEdge(mHostContext);
                    edge.resetIdle();
                }
            }
        } else {
            InfoFlowLog.debug(TAG, "forceUserSwitchEnable: 当前状态已经是：", enable, "无需处理");
        }
    }


    /**
     * 设置信息流推送广告开关。
     *
     * @param enable true：启用广告
     */
    public void setAdEnable(boolean enable) {
        InfoFlowLog.debug(TAG, "setAdEnable: 设置信息流广告启用状态为：", enable);
        // Only stores the flag; no edge or notification is refreshed here.
        InfoFlowConfig.getInstance(mHostContext).setAdEnabled(enable);
    }
}
