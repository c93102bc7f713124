/*
 * Adds an interstitial ad to detail screens. onCreate checks the config gate and, when it allows,
 * starts loading; a back press then shows the loaded ad once and finishes the screen. Loading goes
 * through one lazily created InterstitialAdPool with a budget of three started requests. A failure
 * retries after 200 ms on the main thread, and a prepare that starts nothing registers a
 * network-recovery task that reloads once the network returns. mOnceShow and mDestroyed gate
 * showing and reloading. The ad is destroyed in onDestroy when it was never shown, otherwise later
 * in the click or close callback. onResume and onPause also toggle a system-button receiver that
 * reports home presses.
 */
package com.cs.bd.infoflow.sdk.core.view.base;

import android.content.Context;
import android.os.Bundle;

import com.cs.bd.commerce.util.thread.CustomThreadExecutorProxy;
import com.cs.bd.infoflow.sdk.core.ad.AdRequester;
import com.cs.bd.infoflow.sdk.core.ad.AdServerConfig;
import com.cs.bd.infoflow.sdk.core.ad.InterstitialAdPool;
import com.cs.bd.infoflow.sdk.core.config.InfoFlowConfig;
import com.cs.bd.infoflow.sdk.core.statistic.StatisticReporter;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;
import com.cs.bd.infoflow.sdk.core.util.StartupTask;
import com.cs.bd.infoflow.sdk.core.util.SystemButtonReceiver;
import com.cs.bd.infoflow.sdk.core.view.ad.DetailInterstitialAdRequester;
import com.cs.bd.infoflow.sdk.core.view.news.NewsDetailActivity;
import com.cs.bd.infoflow.sdk.core.view.video.VideoDetailActivity;

import java.util.concurrent.TimeUnit;

public abstract class BaseInterstitialActivity extends BaseInfoflowActivity {


    
    public static final String TAG = "BaseInterstitialActivity";

    /**
     * Delay in milliseconds, shared by failure retries, network-recovery reloads and the close
     * after a click.
     */
    private static final long RETRY_DELAY = 200L;
    private static final int MAX_TRY_COUNT = 3;

    private InterstitialAdPool mAdRequester;
    /**
     * Decremented only when prepare() actually starts a request, so retries that start nothing
     * don't use up chances.
     */
    private int mTryChances = MAX_TRY_COUNT;
    private StartupTask mNetworkReceiver;
    /**
     * Set after a show. It blocks a second show and moves ad destruction from onDestroy to the ad
     * callbacks.
     */
    private boolean mOnceShow;
    /**
     * Set in onDestroy so that delayed retries queued earlier return without loading.
     */
    private boolean mDestroyed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 按照规则检测，允许显示则进行加载
        int canShow = canShowInterstitialAd();
        if (canShow == 2) {
            // 展示失败，添加统计
            StatisticReporter.reportAdInterstitialFail(getActivity(), 2);
        } else if (canShow == 1) {
            loadInterstitial();
        }
    }

    private SystemButtonReceiver mSystemButtonReceiver;

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is built once and reused. It is registered on each resume and unregistered
        // on each pause, so it only listens while this screen is in front.
        if (mSystemButtonReceiver == null){
            mSystemButtonReceiver = new SystemButtonReceiver(){
                @Override
                protected void onButtonPressed(Context context, int event) {
                    super.onButtonPressed(context, event);
                    // A home press is reported as true for video detail and false for news detail;
                    // other subclasses report nothing.
                    if (BaseInterstitialActivity.this instanceof VideoDetailActivity) {
                        StatisticReporter.reportNewsVideoHome(getResContext(), true);
                    } else if(BaseInterstitialActivity.this instanceof NewsDetailActivity){
                        StatisticReporter.reportNewsVideoHome(getResContext(), false);
                    }
                }
            };
        }
        mSystemButtonReceiver.register(getResContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mSystemButtonReceiver != null){
            mSystemButtonReceiver.unregister(getResContext());
        }
    }

    /**
     * 判断当前插屏是否可以展示，若不行则添加统计
     *
     * @return 是否可以展示
     */
    protected int canShowInterstitialAd() {
        // When the global ad switch is off, the method returns 0 before the interstitial-specific
        // switch is checked.
        if (!InfoFlowConfig.getInstance(getResContext()).isAdEnabled()) {
            return 0;
        }
        if (!InfoFlowConfig.getInstance(getResContext()).isInterstitialAdEnabled()) {
            // ab 禁止展示插屏
            InfoFlowLog.debug(TAG, "canShowInterstitialAd: 当前ab禁止加载插屏广告，无法加载");
            return 0;
        }
        // 取出配置的间隔时长，比较与上次时间戳是否满足间隔需求
        long now = System.currentTimeMillis();
        long lastTimestamp = InfoFlowConfig.getInstance(getResContext()).getInterstitialLastShowTimestamp();
        int intervalMinute = InfoFlowConfig.getInstance(getResContext()).getInterstitialIntervalMinute();
        long intervalMillis = TimeUnit.MINUTES.toMillis(intervalMinute);
        // Math.abs also treats a stored timestamp in the future as recent. Example: interval 30
        // minutes gives 1,800,000 ms; a last show 10 minutes ago gives a delta of 600,000, which
        // is at most the interval, so the result is 2.
        long delta = Math.abs(now - lastTimestamp);
        InfoFlowLog.debug(TAG, "canShowInterstitialAd: 距离上次加载的时间差为：", delta, " 配置间隔时长为：", intervalMinute, "分钟");
        if (delta <= intervalMillis) {
            InfoFlowLog.debug(TAG, "canShowInterstitialAd: 时间差未到达指定间隔时长，无法加载插屏广告");
            return 2;
        }
        return 1;
    }

    private void loadInterstitial() {
        if (mDestroyed) {
            return;
        }
        if (mAdRequester == null) {
            // The requester is created once per screen with the fallback server id; every later
            // retry reuses it and this listener.
            int serverId = AdServerConfig.getFallbackAdServerId();
            mAdRequester = new DetailInterstitialAdRequester(getResContext(), serverId);
            mAdRequester.addListener(new AdRequester.Listener() {
                @Override
                public void onShown(AdRequester adRequester) {
                    super.onShown(adRequester);
                    InfoFlowLog.debug(TAG, "onAdShown: 广告展示");
                    adRequester.trackShow();
                }

                @Override
                public void onFailed(AdRequester adRequester) {
                    super.onFailed(adRequester);
                    InfoFlowLog.debug(TAG, "onAdFailed: ", adRequester, "广告加载失败，尝试重新加载");
                    // 加载失败，就尝试再次请求
                    if (mTryChances <= 0) {
                        StatisticReporter.reportAdInterstitialFail(getResContext(), 3);
                    }
                    // 延迟再进行加载
                    CustomThreadExecutorProxy.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            loadInterstitial();
                        }
                    }, RETRY_DELAY);
                }

                @Override
                public void onLoaded(AdRequester adRequester) {
                    super.onLoaded(adRequester);
                    InfoFlowLog.debug(TAG, "onAdLoaded: 插屏加载成功");
                }

                @Override
                public void onClicked(AdRequester adRequester) {
                    super.onClicked(adRequester);
                    InfoFlowLog.debug(TAG, "onAdClicked: 广告点击，延迟并关闭本界面");
                    StatisticReporter.reportAdInterstitialAction(adRequester.getContext());
                    // 广告被点击的话，那就延迟一会，然后将本界面关闭
                    CustomThreadExecutorProxy.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs RETRY_DELAY after the click: it closes the interstitial if the
                            // requester still exists, then clearAd nulls the field so later code
                            // sees no ad.
                            InterstitialAdPool interstitialAdPool = mAdRequester;
                            if (interstitialAdPool != null) {
                                ((InterstitialAdPool) interstitialAdPool).closeInterstitial();
                            }
                            clearAd();
                        }
                    }, RETRY_DELAY);
                }

                @Override
                public void onClosed(AdRequester adRequester) {
                    super.onClosed(adRequester);
                    InfoFlowLog.debug(TAG, "onAdClosed: 广告关闭，销毁广告");
                    // 广告被关闭，就将本广告销毁，避免长期持有
                    clearAd();
                }
            });
        }
        // The check comes after listener setup, so an exhausted budget still leaves the requester
        // in place for performShowInterstitial.
        if (mTryChances <= 0) {
            InfoFlowLog.debug(TAG, "loadInterstitial: 剩余尝试次数为0，无法再次尝试请求广告");
            return;
        }
        // prepare() returning false means no request started. The chance is kept, and the retry
        // waits for network recovery instead of a timer.
        if (mAdRequester.prepare()) {
            // 发起加载，记录发起加载的次数，然后判断是否可以继续加载
            mTryChances--;
            InfoFlowLog.debug(TAG, "loadInterstitial: 发起请求，剩余尝试次数为：", mTryChances);
        } else {
            // 当前状态异常导致没有发起广告加载，那就注册网络恢复监听然后再次尝试加载
            InfoFlowLog.debug(TAG, "loadInterstitial: 当前状态异常导致没有发起广告加载，注册网络恢复后重新加载逻辑");
            registerNetworkRetry();
        }
    }

    private void registerNetworkRetry() {
        // At most one recovery task is registered per screen. It stays registered until onDestroy,
        // and each onNetworkOK it receives schedules a loadInterstitial.
        if (mNetworkReceiver == null) {
            mNetworkReceiver = new StartupTask() {
                @Override
                public void onNetworkOK() {
                    super.onNetworkOK();
                    InfoFlowLog.debug("NetworkReceiver", "onNetworkOK: 网络恢复，尝试重新加载");
                    CustomThreadExecutorProxy.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            loadInterstitial();
                        }
                    }, RETRY_DELAY);
                }
            }.register(getResContext());
        }
    }

    /**
     * Returns true only when a loaded ad was actually shown. It then marks mOnceShow, stores the
     * show time for the interval check and finishes the screen. It returns false when an ad was
     * already shown or is not loaded.
     */
    protected boolean performShowInterstitial() {
        if (mOnceShow) {
            InfoFlowLog.debug(TAG, "performShowInterstitial: 已经展示过一次插屏，返回 false");
            // 界面已经展示过一次插屏，那关闭的时候就不能再次选择展示了
            return false;
        }
        if (mAdRequester == null || !mAdRequester.isLoaded()) {
            // 没有加载成功就不进行展示
            InfoFlowLog.debug(TAG, "performShowInterstitial: 当前插屏广告未加载成功");
            if (mAdRequester != null) {
                // Ad return is reported only when a requester exists but hasn't loaded; a null
                // requester (ads disabled or already cleared) reports nothing.
                StatisticReporter.reportAdReturn(getResContext());
            }
            return false;
        }
        // 到这里就是可以展示出插屏广告，首先取出插屏进行展示
        InfoFlowLog.debug(TAG, "performShowInterstitial: 调用展示插屏逻辑");
        mAdRequester.showInterstitial(getActivity(), getResContext());
        mOnceShow = true;

        StatisticReporter.reportAdInterstitialShow(getResContext());

        // 添加当前的插屏展示的时间戳
        InfoFlowLog.debug(TAG, "performShowInterstitial: 保存展示插屏时间戳");
        // The next detail screen reads this timestamp in canShowInterstitialAd to enforce the
        // interval.
        InfoFlowConfig.getInstance(getResContext()).setInterstitialLastShowTimestamp(System.currentTimeMillis());
        // 有界面展示的话，那界面就可以关闭了
        InfoFlowLog.debug(TAG, "performShowInterstitial: 展示广告后立即调用销毁自己界面");
        finish();

        return true;
    }

    /**
     * Reports failure reason 1 at most once per screen instance, guarded by mOnceStatisticFailed.
     */
    protected void onSubBlockBackPressed() {
        if (!mOnceStatisticFailed) {
            StatisticReporter.reportAdInterstitialFail(getResContext(), 1);
            mOnceStatisticFailed = true;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Evaluation short-circuits: once an ad is shown, back is consumed; otherwise it tries to
        // show one, and only if that fails does the base back handling decide. A true result stops
        // ProxyDelegateActivity from calling Activity.onBackPressed.
        return mOnceShow || performShowInterstitial() || super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set first so that any retry still queued on the main thread returns early.
        mDestroyed = true;
        if (mNetworkReceiver != null) {
            mNetworkReceiver.unregister(getResContext());
            mNetworkReceiver = null;
        }
        // A shown ad is kept alive because finish() ran right after showing it; its click or close
        // callback destroys it later.
        if (!mOnceShow) {
            // 当前插屏都没有展示过的话，那就在这里销毁掉插屏
            InfoFlowLog.debug(TAG, "onDestroy: 界面销毁");
            clearAd();
            return;
        }
        // 展示过插屏的，销毁逻辑延后到插屏相关事件回调中触发
        InfoFlowLog.debug(TAG, "onDestroy: 当前广告已展示，等待后续事件触发销毁");
    }

    /**
     * Nulling the field means a second call does not destroy the ad again.
     */
    private void clearAd() {
        InfoFlowLog.debug(TAG, "clearAd: 销毁广告");
        if (mAdRequester != null) {
            mAdRequester.destroy();
        }
        mAdRequester = null;
    }

    /**
     * Once-only guard for the report in onSubBlockBackPressed.
     */
    private boolean mOnceStatisticFailed;
}
