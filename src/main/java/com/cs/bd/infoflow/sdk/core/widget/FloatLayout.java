/*
 * A FrameLayout that adds itself to the screen as its own floating window through WindowManager
 * and keeps that window's parameters current when the screen turns. attach() builds or reuses
 * winParams, lets applyWindowType set the window type, and adds the view; detach() removes it.
 * While the view is attached, a configuration-change receiver and onLayout both call
 * checkScreenOrientation. That method compares the landscape/portrait code and, on a change,
 * reapplies applyWindowType, keeps the old window type and pushes the parameters through
 * updateWinParams. winParams exists only after getWinParams has run, which attach ensures.
 */
package com.cs.bd.infoflow.sdk.core.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.cs.bd.commerce.util.DrawUtils;
import com.cs.bd.commerce.util.Machine;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;
import com.cs.bd.infoflow.sdk.core.util.KeyguardUtil;

/**
 * 通过 WindowManager 以悬浮窗形式添加到界面上的布局，屏幕方向变化时刷新窗口参数。
 */
public class FloatLayout extends FrameLayout {

    /**
     * Static, so these are shared by every instance. They are filled on the first calcWinX call
     * that asks for reversal and are not refreshed afterwards.
     */
    private static int minSide;
    private static int maxSide;

    private final WindowManager windowManager;
    private BroadcastReceiver orientationReceiver;
    /**
     * Last orientation code seen (1 for landscape, 2 otherwise); checkScreenOrientation compares
     * against it to detect a change.
     */
    private int orientation;

    /**
     * Wall-clock milliseconds of the most recent attach to a window.
     */
    protected Long attachTime;

    private WindowManager.LayoutParams winParams;
    /**
     * Notified of attach and detach only when the platform SDK level is below 12.
     */
    private  AttachListener listener;

    public FloatLayout(Context context) {
        this(context, null);
    }

    public FloatLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        orientation = getOrientation();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Layout passes also run the orientation check, so a change is picked up on relayout as
        // well as from the broadcast.
        checkScreenOrientation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The receiver is registered on attach and unregistered on detach, so it exists only while
        // the view is in a window; the null check inside prevents double registration.
        registerOrientationReceiver();
        attachTime = System.currentTimeMillis();
        if (Build.VERSION.SDK_INT < 12 && listener != null) {
            listener.onAttached(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterOrientationReceiver();
        if (Build.VERSION.SDK_INT < 12 && listener != null) {
            listener.onDetached(this);
        }
    }

    private void registerOrientationReceiver() {
        if (orientationReceiver == null) {
            orientationReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    checkScreenOrientation();
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
            getContext().registerReceiver(orientationReceiver, intentFilter);
        }
    }

    private void unregisterOrientationReceiver() {
        if (orientationReceiver != null) {
            getContext().unregisterReceiver(orientationReceiver);
            // Cleared so the next attach registers a fresh receiver and a repeated detach does not
            // unregister twice.
            orientationReceiver = null;
        }
    }

    /**
     * 屏幕方向发生变化时，若已显示则重新计算窗口参数并刷新，窗口类型保持不变。
     */
    private void checkScreenOrientation() {
        int ori = getOrientation();
        if (orientation != ori) {
            InfoFlowLog.debug("FloatLayout", "checkScreenOrientation: 屏幕状态发生变化");
            orientation = ori;
            // Only an attached view is refreshed; before that, winParams may still be null and the
            // view has no window to update.
            if (isAttached()) {
                int winType = winParams.type;
                applyWindowType(winParams, orientation);
                // applyWindowType overwrites the type, so the saved value is put back and only the
                // other fields that applyWindowType sets change.
                winParams.type = winType;// 保留原来的窗口类型
                updateWinParams();
                InfoFlowLog.debug("FloatLayout", "checkScreenOrientation: 刷新状态");
            }
        }
    }

    public WindowManager.LayoutParams getWinParams() {
        if (winParams == null) {
            // Created once and reused across attaches: wrap-content size, RGBA_8888 format, not
            // focusable so the window takes no key focus, top gravity, and hardware acceleration
            // when Machine.IS_HONEYCOMB.
            winParams = new WindowManager.LayoutParams();
            winParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            winParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            winParams.format = PixelFormat.RGBA_8888;
            winParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            if (Machine.IS_HONEYCOMB) {
                winParams.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
            }
            winParams.gravity = Gravity.TOP;
        }//END IF
        return winParams;
    }
    /**
     * 设置窗口参数，默认只设置悬浮窗的窗口类型。
     */
    protected void applyWindowType(WindowManager.LayoutParams lp, int orientation) {
        lp.type = KeyguardUtil.getOverlayWindowType(getContext());
    }

    public final boolean attach() {
        boolean isAttachSucceed = false;
        WindowManager.LayoutParams param = getWinParams();
        // The window type is reapplied before every addView, so each attach uses the type that
        // applyWindowType computes at that moment.
        applyWindowType(param, orientation);
        try {
            windowManager.addView(this, param);
            isAttachSucceed = true;
            InfoFlowLog.debug("FloatLayout", "attach: 成功添加到界面上,type=" + param.type);
        } catch (Throwable e) {
            InfoFlowLog.debugWithThrowable("FloatLayout", "attach: ", e);
        }//END try, catch
        // Also reports success when addView threw but the view is already in a window, such as on
        // a repeated attach.
        return isAttachSucceed || isAttached();
    }

    public void updateWinParams() {
        try {
            // Uses the winParams field directly, so getWinParams must have run first; a failure
            // here is logged and ignored.
            windowManager.updateViewLayout(this, winParams);
            InfoFlowLog.debug("FloatLayout", "update: 更新悬浮窗参数成功，winType=" + winParams.type);
        } catch (Throwable e) {
            InfoFlowLog.debug("FloatLayout", "updateWinParams: 更新窗口参数时发生异常");
        }//END try, catch
    }

    public final boolean detach() {
        boolean isDetachSucceed = false;
        try {
            windowManager.removeView(this);
            InfoFlowLog.debug("FloatLayout", "detach: 成功从悬浮窗上移除控件");
            isDetachSucceed = true;
        } catch (Throwable e) {
            InfoFlowLog.debugWithThrowable("FloatLayout", "detach: ", e);
            isDetachSucceed = false;
        }//END try, catch
        // Also reports success when removeView threw but the view no longer counts as attached.
        return isDetachSucceed || !isAttached();
    }

    public boolean isAttached() {
        // All three must hold: the view and its ancestors are visible, it has a window token, and
        // it has a parent.
        return isShown() && getWindowToken() != null && getParent() != null;
    }

    // 横屏返回 1，否则返回 2
    private int getOrientation() {
        DrawUtils.resetDensity(getContext());
        boolean isLandScreen = DrawUtils.isLandScreen();
        return isLandScreen ? 1 : 2;
    }

    /**
     * 计算窗口X轴坐标
     *
     * @param isCalcReversalX 是否需要进行X轴反转
     * @return 新的窗口X轴坐标
     */
    protected final int calcWinX(boolean isCalcReversalX, int offset, int winXInPort, int orientation) {
        // Mirrors x across the screen's current width. The sides are measured on the first call
        // only. Example: sides 1080 and 1920, offset 100, x 200 give 1620 for orientation 1
        // (landscape) and 780 for orientation 2 (portrait).
        if (isCalcReversalX) {
            if (minSide == 0 || maxSide == 0) {
                DrawUtils.resetDensity(getContext());
                int screenHeight = DrawUtils.getRealHeight();
                int screenWidth = DrawUtils.getRealWidth();
                minSide = Math.min(screenHeight, screenWidth);
                maxSide = Math.max(screenHeight, screenWidth);
            }
            if (orientation == 1) {
                winXInPort = maxSide - offset - winXInPort;
            } else {
                winXInPort = minSide - offset - winXInPort;
            }//END if, else
            InfoFlowLog.debug("FloatLayout", "calcWinX: 屏幕方向：" + orientation + " x = " + winXInPort);
        }//END if
        return winXInPort;
    }

    /**
     * Each callback receives the FloatLayout itself; it fires from onAttachedToWindow or
     * onDetachedFromWindow only below SDK 12.
     */
    public interface AttachListener {
        public void onAttached(View view);

        public void onDetached(View view);
    }
}
