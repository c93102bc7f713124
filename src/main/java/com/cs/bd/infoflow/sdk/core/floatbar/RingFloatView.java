/*
 * Shows the ring as an overlay window at the top of the screen, on the side the provider stores,
 * and turns touches on it into triggers. A touch that stays within the paging slop vertically
 * counts as a tap, and a larger vertical move counts as a swipe. Either one triggers on release,
 * at most once per second. A trigger may vibrate, then tells the listener whether it was a swipe,
 * then runs the callback that opens the info flow.
 */
package com.cs.bd.infoflow.sdk.core.floatbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.cs.bd.infoflow.sdk.core.InfoflowResources;
import com.cs.bd.infoflow.sdk.core.statistic.StatisticReporter;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;
import com.cs.bd.infoflow.sdk.core.util.PermissionUtil;
import com.cs.bd.infoflow.sdk.core.util.ResultCallback;
import com.cs.bd.infoflow.sdk.core.widget.FloatLayout;

/**
 * Floating hand ring at the top edge of the screen; a tap or swipe on it triggers the info flow.
 */
public class RingFloatView extends FloatLayout {
    private final static int ACTIVE_INTERVAL_FOR_SINGLE = 1000;
    private final ResultCallback<Void> onTrigger;

    private final RingFloatProvider provider;
    private RingActionListener listener2;

    private long lastTriggerTime;
    private boolean moved;
    private float downY;
    private final int touchSlop;

    private final int ringWidth;
    private final int ringHeight;
    private final int edgeMargin;

    public RingFloatView(Context context, ResultCallback<Void> onTrigger, RingFloatProvider provider) {
        super(context);
        this.onTrigger = onTrigger;
        this.provider = provider;
        setBackgroundResource(InfoflowResources.DrawableRes.cl_infoflow_banner_ring);
        Resources res = getResources();
        ringWidth = res.getDimensionPixelSize(InfoflowResources.DimenRes.cl_infoflow_ring_w);
        ringHeight = res.getDimensionPixelSize(InfoflowResources.DimenRes.cl_infoflow_ring_h);
        edgeMargin = res.getDimensionPixelSize(InfoflowResources.DimenRes.cl_infoflow_ring_edge_margin);
        touchSlop = ViewConfiguration.get(getContext()).getScaledPagingTouchSlop();
    }

    @Override
    protected void applyWindowType(WindowManager.LayoutParams params, int type) {
        super.applyWindowType(params, type);
        params.width = ringWidth;
        params.height = ringHeight;
        // The horizontal position comes from the stored side, ring width and edge margin, and y =
        // 0 pins the ring to the top edge.
        params.x = calcWinX(provider.isRingRight(), ringWidth, edgeMargin, type);
        params.y = 0;
        params.gravity = Gravity.START | Gravity.TOP;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only vertical movement counts. Once moved is set, it stays set until the next
                // ACTION_DOWN.
                if (!moved && Math.abs(event.getY() - downY) > touchSlop) {
                    moved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap fires on UP. Control then falls into the CANCEL case, where a swipe fires
                // instead, so a cancelled gesture can still trigger as a swipe but never as a tap.
                if (!moved && isCooldownElapsed()) {
                    trigger(false);
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                if (moved && isCooldownElapsed()) {
                    trigger(true);
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    private boolean isCooldownElapsed() {
        // Uses uptime, so wall-clock changes do not affect the gap. For example, a trigger at 5000
        // ms blocks another until uptime passes 6000.
        return SystemClock.uptimeMillis() - lastTriggerTime > ACTIVE_INTERVAL_FOR_SINGLE;
    }

    public RingFloatView setListener(RingActionListener listener) {
        listener2 = listener;
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        InfoFlowLog.debug("HandRingFloatView", "onAttachedToWindow: ");
        // Starts fully opaque on each attach, then after 3 s drops to the stored transparency as a
        // fraction. A stored value of 60 gives alpha 0.6.
        setAlpha(1f);
        StatisticReporter.reportBarShow(getContext(), true, null);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                float v = provider.getTransparency() * 1f / 100;
                InfoFlowLog.debug("HandRingFloatView", "run: 修改透明度为" + v);
                setAlpha(v);
            }
        }, 3000);
    }

    @SuppressLint("MissingPermission")
    private void trigger(boolean fromUp) {
        // Vibrates for 100 ms only when the provider allows it and the vibrate permission check
        // passes.
        if (provider != null && provider.isVibrateOn() && PermissionUtil.canVibrate(getContext())) {
            Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(100);
        }
        if (listener2 != null) {
            listener2.onActivated(getContext(), fromUp);
        }
        onTrigger.onResult(null);
        // The time is stamped after the callback returns, so the one-second gap counts from the
        // end of handling.
        lastTriggerTime = SystemClock.uptimeMillis();
    }
}
