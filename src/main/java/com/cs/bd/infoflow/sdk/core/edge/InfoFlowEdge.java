/*
 * Drives the info-flow side bar. Once started, it shows the current FloatType's provider when
 * conditions allow and hides it whenever an avoided activity resumes or a camera becomes
 * unavailable. It tries again when those end. markInitialized installs the activity listener,
 * onStart prefetches caches and registers a camera callback, and onStop hides the bar and
 * unregisters the callback. Automatic show attempts pass a chain of checks, each failing check
 * reporting a not-shown statistic and returning; non-automatic calls skip the checks.
 */
package com.cs.bd.infoflow.sdk.core.edge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.cs.bd.commerce.util.thread.CustomThreadExecutorProxy;
import com.cs.bd.infoflow.sdk.core.InfoPageType;
import com.cs.bd.infoflow.sdk.core.config.InfoFlowConfig;
import com.cs.bd.infoflow.sdk.core.config.MainPageStayCounter;
import com.cs.bd.infoflow.sdk.core.config.StayTimeCounter;
import com.cs.bd.infoflow.sdk.core.floatbar.FloatType;
import com.cs.bd.infoflow.sdk.core.statistic.StatisticReporter;
import com.cs.bd.infoflow.sdk.core.util.AvoidActivityManager;
import com.cs.bd.infoflow.sdk.core.util.ContextHelper;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;
import com.cs.bd.infoflow.sdk.core.util.PermissionUtil;
import com.cs.bd.infoflow.sdk.core.view.InfoFlowActivity;
import com.cs.bd.infoflow.sdk.core.wrapper.ILockHelper;
import com.cs.bd.infoflow.sdk.core.wrapper.Wrappers;

/**
 * 信息流侧边类
 */
public class InfoFlowEdge extends EdgeType.BaseEdge {

    /**
     * Created lazily by getLifecycle from the host Application, then reused.
     */
    private AvoidActivityManager lifecycle;

    private CameraManager.AvailabilityCallback cameraCallback; // 安卓 5.0+
    /**
     * Written by the camera callbacks; while true, every automatic show is refused with code 4.
     */
    private boolean cameraOpened = false; // 相机已经打开

    /**
     * A single instance, so it can be cancelled before being posted again, which keeps at most one
     * delayed show pending.
     */
    private final Runnable showDelayTask = new Runnable() {
        @Override
        public void run() {
            InfoFlowLog.info("InfoFlowEdge", "InfoFlowEdge delay tryshow");
            show(true);
        }
    };

    public InfoFlowEdge() {
        super("InfoFlowEdge");
    }

    public AvoidActivityManager getLifecycle() {
        if (lifecycle == null) {
            InfoFlowLog.debug("InfoFlowEdge", "onCreate: Context = " + context);
            Context realContext = ContextHelper.getHostContext(context);
            InfoFlowLog.debug("InfoFlowEdge", "onCreate: realContext =" + realContext);
            // Fails with IllegalStateException when the host context is not an Application.
            // markInitialized calls this, so initialization fails as well.
            if (!(realContext instanceof Application)) {
                InfoFlowLog.debug("InfoFlowEdge", "onCreate: \u65e0\u6cd5\u83b7\u53d6\u5230\u771f\u5b9e\u7684 Application\uff0c\u65e0\u6cd5\u5c55\u793a\u4fe1\u606f\u6d41");
                throw new IllegalStateException();
            }
            lifecycle = AvoidActivityManager.getInstance((Application) realContext.getApplicationContext());
        }
        return lifecycle;
    }

    @Override
    protected void markInitialized() {
        super.markInitialized();

        // The listener is only installed from API 14, so on older versions avoided activities
        // neither hide nor re-show the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getLifecycle().setListener(new AvoidActivityManager.AvoidListener() {

                @Override
                public void onAvoidResumed(Activity activity, String act) {
                    InfoFlowLog.debug("InfoFlowEdge", "onDyActivityResumed-> " + act);
                    // Hides the bar as soon as any avoided activity resumes, whether or not this
                    // edge is started.
                    FloatType.getCurrent(context).getProvider(context).hide();
                }

                @Override
                public void onAvoidStopped(Activity activity, String act) {
                    InfoFlowLog.debug("InfoFlowEdge", "onDyActivityStopped-> " + act);

                    // Re-shows only after the last resumed avoided activity has stopped and while
                    // the edge is started. The pending delayed show is cancelled first, so two
                    // stops in a row leave only one scheduled attempt.
                    if (!getLifecycle().hasResumedAvoid() && isStarted()) {
                        CustomThreadExecutorProxy.getInstance().cancel(showDelayTask);
                        // If the info-flow activity reports a finish exit, the bar shows at once;
                        // otherwise the show is posted to the main thread after 4300 ms.
                        if (InfoFlowActivity.isFinishExit()) {
                            InfoFlowLog.info("InfoFlowEdge", "InfoFlowEdge immediately show");
                            show(true);
                        } else {
                            InfoFlowLog.info("InfoFlowEdge", "InfoFlowEdge delay 4300ms to show");
                            CustomThreadExecutorProxy.getInstance().runOnMainThread(showDelayTask, 4300);
                        }
                    }
                }
            });
        }

    }

    @Override
    public void onStart() {
        super.onStart();

        InfoFlowLog.debug("InfoFlowEdge", "onStart-> isOnceOpened" + InfoFlowConfig.getInstance(context).isOnceOpened());
        InfoFlowLog.debug("InfoFlowEdge", "onStart-> hasAnyCache" + InfoPageType.hasAnyCache(context));

        // 如果用户未打开过信息流，且没有任何缓存，则请求全部缓存
        if(!InfoFlowConfig.getInstance(context).isOnceOpened()
                && !InfoPageType.hasAnyCache(context)) {
            // Automatic shows are refused until some cache is ready, so this prefetch lets a first
            // attempt succeed for a user who has never opened the info flow.
            InfoPageType.requestAllCache(context);
        }

        // 注册摄像头监听
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && cameraCallback == null) {
            // The null check on cameraCallback keeps a repeated onStart from registering a second
            // callback before onStop clears it.
            cameraCallback = new CameraManager.AvailabilityCallback() {
                @Override
                public void onCameraAvailable(String cameraId) {
                    super.onCameraAvailable(cameraId);
                    InfoFlowLog.info("InfoFlowEdge", "onCameraAvailable");
                    cameraOpened = false;
                    // The callback stays registered while the edge is stopped, so availability
                    // only triggers a show while it is started.
                    if (isStarted()) {
                        show(true);
                    }
                }

                @Override
                public void onCameraUnavailable(String cameraId) {
                    super.onCameraUnavailable(cameraId);
                    InfoFlowLog.info("InfoFlowEdge", "onCameraUnavailable");
                    // Set before hiding, so that any automatic show attempted afterwards is
                    // refused with code 4.
                    cameraOpened = true;
                    FloatType.getCurrent(context).getProvider(context).hide();
                }
            };

            try {
                CameraManager cm = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                cm.registerAvailabilityCallback(cameraCallback, new Handler(Looper.getMainLooper()));
                InfoFlowLog.debug("InfoFlowEdge", "onStart: \u6210\u529f\u6ce8\u518c\u6444\u50cf\u673a\u76d1\u542c");
            } catch (Throwable e) {
                InfoFlowLog.debugWithThrowable("InfoFlowEdge", "onStart-> \u7ed1\u5b9a\u6444\u50cf\u673a\u65f6\u53d1\u751f\u5f02\u5e38\uff0c\u6807\u5b9a\u4e3a Unavailable", e);
                // If registration fails, the camera is treated as in use and automatic shows stay
                // blocked. The callback field stays set, so onStart does not retry until onStop
                // clears it.
                cameraCallback.onCameraUnavailable("");
            }
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        FloatType.getCurrent(context).getProvider(context).hide();

        // 解除摄像头监听
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && cameraCallback != null) {
            // Marks the camera as in use, which also hides the bar. cameraOpened stays true after
            // stopping until an availability callback arrives after the next registration.
            cameraCallback.onCameraUnavailable("");

            try {
                CameraManager cm = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                cm.unregisterAvailabilityCallback(cameraCallback);
            } catch (Throwable t) {
                InfoFlowLog.error(t.getMessage());
            }
            // Cleared even when unregistering threw, so the next onStart builds and registers a
            // fresh callback.
            cameraCallback = null;
        }
    }

    /**
     * With isAutoTry, the checks run in a fixed order and the first failure returns with its own
     * statistic code. For example, a stopped edge reports 0 without checking permission, and a
     * missing float-window permission reports 1 before the lock is tried. applyLock is attempted
     * before the camera, cache and resumed-activity checks, so it runs even when one of those
     * refuses afterwards.
     */
    @Override
    public void show(boolean isAutoTry) {
        super.show(isAutoTry);

        // 自动尝试的显示
        if (isAutoTry) {
            // 后台开关未打开
            if (!isStarted()) {
                InfoFlowLog.info("InfoFlowEdge", "show: \u540e\u53f0\u5f00\u5173\uff1a\u5173");
                StatisticReporter.reportBarShow(context, false, 0);
                return;
            }

            // 用户设置项
            if (!InfoFlowConfig.getInstance(context).isUserSwitchOn()) {
                InfoFlowLog.info("InfoFlowEdge", "show: \u7528\u6237\u8bbe\u7f6e\u9879->\u5173\u95ed");
                StatisticReporter.reportBarShow(context, false, 2);
                return;
            }

            // 检测悬浮窗权限
            if (!PermissionUtil.hasFloatWindowPermission(context)) {
                InfoFlowLog.info("InfoFlowEdge", "show: \u65e0\u60ac\u6d6e\u7a97\u6743\u9650");
                StatisticReporter.reportBarShow(context, false, 1);
                return;
            }

            // 上锁
            if (!Wrappers.get(ILockHelper.class).applyLock()) {
                InfoFlowLog.debug("InfoFlowEdge", "show: applyLock\u4e0a\u9501\u5931\u8d25");
                StatisticReporter.reportBarShow(context, false, 0);
                return;
            }

            // 相机已经打开
            if (cameraOpened) {
                InfoFlowLog.info("InfoFlowEdge", "show: camera is opened");
                StatisticReporter.reportBarShow(context, false, 4);
                return;
            }

            // 检测本地缓存 是否有请求响应数据
            if (!InfoPageType.hasAnyReady(context)) {
                // Refuses this attempt but requests all caches, so a later attempt can find ready
                // data.
                InfoFlowLog.debug("InfoFlowEdge", "show: \u4fe1\u606f\u6d41\u4e0d\u5b58\u5728\u4efb\u4f55\u7f13\u5b58\u6570\u636e\uff0c\u65e0\u6cd5\u5c55\u793a\u4fa7\u5c4f");
                InfoFlowLog.debug("InfoFlowEdge", "show: \u53d1\u8d77\u5168\u90e8\u7f13\u5b58\u8bf7\u6c42");
                // 发起全部缓存请求
                InfoPageType.requestAllCache(context);
                // 统计
                StatisticReporter.reportBarShow(context, false, 0);
                return;
            }

            // 有界面在显示
            if (getLifecycle().hasResumedAvoid()) {
                InfoFlowLog.info("InfoFlowEdge", "show: \u6709\u754c\u9762\u5728\u663e\u793a");
                StatisticReporter.reportBarShow(context, false, 3);
                return;
            }

        }

        // Non-automatic calls arrive here directly, even while the edge is stopped or the camera
        // is in use. Stay times are uploaded before the provider shows, and recordShown follows
        // only an actual show.
        InfoFlowLog.debug("InfoFlowEdge", "show-> \u8c03\u7528\u5c55\u793a");

        // 检测是否要上传停留时间
        StayTimeCounter.getInstance(context).uploadStayTime();
        MainPageStayCounter.getInstance(context).checkAndUpload();

        // 开启侧屏
        FloatType.getCurrent(context).getProvider(context).show();

        // 记录上锁情况
        Wrappers.get(ILockHelper.class).recordShown();
    }

    /**
     * Opens the main info-flow page and hides the bar, with none of the checks used by automatic
     * shows.
     */
    @Override
    public void open() {
        super.open();

        // 打开信息流一级页面
        InfoFlowActivity.startActivity(context, false);

        // 隐藏侧屏
        FloatType.getCurrent(context).getProvider(context).hide();

        afterOpen();
    }

    private void afterOpen() {
    }

    // ============ Helper ============

    /**
     * 将信息流 Edge 重置为静息状态
     */
    public void resetIdle() {
        // 隐藏侧边
        FloatType.getCurrent(context).getProvider(context).hide();
        // Only hides the bar; the started and initialized flags are left unchanged, so the next
        // automatic attempt may show it again.
        InfoFlowLog.debug("InfoFlowEdge", "resetIdle: \u91cd\u7f6e\u4fe1\u606f\u6d41Edge\u4e3a\u9759\u606f\u72b6\u6001");
    }

}
