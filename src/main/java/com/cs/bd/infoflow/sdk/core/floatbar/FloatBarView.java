/*
 * Draws the floating bar's visible edge and turns taps and horizontal drags on it into
 * activations. A BarSnapshot supplies the pixel position, size, alpha and remark; applyLayout
 * copies them into the window params and the paint. Config changes, attaching and orientation
 * changes each refresh that state and ask the controller to update the window. Each activation
 * vibrates when allowed, tells the listener whether it was a drag, fires the controller callback
 * and starts a one-second debounce.
 */
package com.cs.bd.infoflow.sdk.core.floatbar;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.cs.bd.commerce.util.DrawUtils;
import com.cs.bd.commerce.util.Machine;
import com.cs.bd.commerce.util.thread.CustomThreadExecutorProxy;
import com.cs.bd.infoflow.sdk.core.floatbar.BarConfig.BarSnapshot;
import com.cs.bd.infoflow.sdk.core.statistic.StatisticReporter;
import com.cs.bd.infoflow.sdk.core.util.KeyguardUtil;
import com.cs.bd.infoflow.sdk.core.util.PermissionUtil;

public class FloatBarView extends View implements View.OnTouchListener, BarConfig.BarListener {

    private WindowManager.LayoutParams layoutParams;
    private Paint paint;
    private FloatBarController controller;
    private BarSnapshot snapshot;
    private BarConfig config;
    private RingActionListener listener;
    private BroadcastReceiver configReceiver;
    private int touchSlop;
    private boolean dragging;
    private long lastDragTime;
    private float downX;
    private RectF rect;
    private int orientation;

    public FloatBarView(Context context, FloatBarController controller) {
        super(context);
        this.controller = controller;
        this.config = controller.getConfig();
        // Refreshed at once so size and alpha are valid before the first applyLayout.
        this.snapshot = config.snapshot().refresh();
        this.config.addListener(this);
        touchSlop = ViewConfiguration.get(getContext()).getScaledPagingTouchSlop();
        rect = new RectF();
        paint = new Paint();
        orientation = getOrientation();
        // layoutParams is still null here, so only the paint is set; the window params get their
        // values when getFloatLayoutParams first creates them.
        applyLayout(orientation);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refreshNewsCache(getContext().getApplicationContext());
        registerConfigReceiver();
        snapshot.refresh();
        applyLayout(orientation);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterConfigReceiver();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Checked on every layout as well as on configuration broadcasts; since updateLayout only
        // runs when the orientation value really changes, the relayout it triggers does not loop.
        onOrientationChanged();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        float remark = snapshot.getRemark();

        float left;
        // Only remark pixels of the rounded rectangle fall inside the view, on the screen-edge
        // side. With w = 72 and remark = 36, a left bar draws from -36 to 36 and a right bar from
        // 36 to 108, so the corners at the screen edge lie outside the view and only the inner
        // corners show rounded.
        if (snapshot.getX(orientation) == 0) {
            left = remark - w;
        } else {
            left = w - remark;
        }

        rect.set(left, 0, w + left, h);
        canvas.drawRoundRect(rect, 15, 15, paint);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Lets the bar view reuse this gesture logic, with coordinates relative to whichever view
        // was touched.
        return onTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                dragging = false;
                // 获取相对View的坐标，即以此View左上角为原点
                downX = event.getX();
                break;
            }
            case MotionEvent.ACTION_UP: {
                // No break: a release falls through to the cancel branch, so it covers both the
                // tap case (not dragging) and the drag case; the two conditions exclude each
                // other, and the first one resets the debounce, so a gesture gives at most one
                // activation.
                if (!dragging && isDebounceElapsed()) {
                    vibrateAndNotify(false);
                }
            }
            case MotionEvent.ACTION_CANCEL: {
                if (dragging && isDebounceElapsed()) {
                    vibrateAndNotify(true);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                }
                break;
            }
        }
        return super.onTouchEvent(event);
    }

    private boolean isDebounceElapsed() {
        // Based on uptime, so changes to the wall clock do not affect it. Example: an activation
        // at 5000 ms and the next release at 5800 ms give 800, not above 1000, so that release is
        // ignored.
        return SystemClock.uptimeMillis() - lastDragTime > 1000;
    }

    @SuppressLint("MissingPermission")
    private void vibrateAndNotify(boolean dragAction) {
        // 振动
        if (snapshot.isVibrate() && PermissionUtil.canVibrate(getContext())) {
            Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(100);
        }

        if (listener != null) {
            listener.onActivated(getContext(), dragAction);
        }
        controller.notifyCallback();
        // Recorded after every activation, tap or drag, so the debounce covers both.
        lastDragTime = SystemClock.uptimeMillis();
    }

    private void onOrientationChanged() {
        int newOrientation = getOrientation();
        if (this.orientation != newOrientation) {
            this.orientation = newOrientation;
            applyLayout(orientation);
            controller.updateLayout();
        }
    }

    private int getOrientation() {
        DrawUtils.resetDensity(getContext());
        // Density is reset first so the landscape check reads current screen metrics; 1 means
        // landscape, 2 anything else.
        return DrawUtils.isLandScreen() ? 1 : 2;
    }

    private void registerConfigReceiver() {
        // Registers at most once per attach; unregistering nulls the field so a later attach
        // registers again.
        if (configReceiver == null) {
            configReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onOrientationChanged();
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
            getContext().registerReceiver(configReceiver, filter);
        }
    }

    private void unregisterConfigReceiver() {
        if (configReceiver != null) {
            getContext().unregisterReceiver(configReceiver);
            configReceiver = null;
        }
    }

    @Override
    public void onChanged() {
        snapshot.refresh();
        applyLayout(orientation);
        controller.updateLayout();
    }

    public WindowManager.LayoutParams getFloatLayoutParams() {
        if (layoutParams == null) {
            layoutParams = createLayoutParams();
            // Values are applied as soon as the params exist, so the first addView already uses
            // the snapshot's position and size.
            applyLayout(orientation);
        }
        return layoutParams;
    }

    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = KeyguardUtil.getOverlayWindowType(getContext());
        params.format = PixelFormat.RGBA_8888;// 设置效果为背景透明.
        // Not focusable, so the overlay does not take key input away from the app beneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        if (Machine.IS_HONEYCOMB) {
            params.flags |= 0x01000000;
        }
        params.gravity = Gravity.START | Gravity.TOP;// 调整悬浮窗口至左上角
        return params;
    }

    private void applyLayout(int newOrientation) {
        if (layoutParams != null) {
            layoutParams.x = snapshot.getX(newOrientation);
            layoutParams.y = snapshot.getY();
            layoutParams.width = snapshot.getBarWidth();
            layoutParams.height = snapshot.getHeight();
        }
        // Color comes before alpha because setColor replaces the alpha too, so the snapshot alpha
        // has to be set second.
        paint.setColor(snapshot.getNoValue());
        paint.setAlpha(snapshot.getAlpha());
    }

    public static void refreshNewsCache(final Context context) {
        CustomThreadExecutorProxy.getInstance().runOnAsyncThread(new Runnable() {
            @Override
            public void run() {
                StatisticReporter.reportBarShow(context, true, null);
            }
        }, 300);
    }

    public FloatBarView setListener(RingActionListener listener) {
        this.listener = listener;
        return this;
    }
}
