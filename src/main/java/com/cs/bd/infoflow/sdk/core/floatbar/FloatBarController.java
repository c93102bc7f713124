/*
 * Manages two overlay views in the WindowManager: the FloatBarView, added on every show, and an
 * optional BarFloatView that forwards its touches to it. show creates the views on first use,
 * re-adds them with a new window type when the overlay type has changed, and adds whichever are
 * not yet shown; hide removes both. The shown flags change only after a successful add or remove,
 * so a failed call is tried again on the next show or hide.
 */
package com.cs.bd.infoflow.sdk.core.floatbar;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;
import com.cs.bd.infoflow.sdk.core.util.KeyguardUtil;
import com.cs.bd.infoflow.sdk.core.util.ResultCallback;

public class FloatBarController {

    private final Context context;
    private final ResultCallback<Void> callback;
    private final BarConfig config;
    private final WindowManager windowManager;

    private BarFloatView barView;

    private FloatBarView floatView;
    private RingActionListener listener;
    private boolean floatShown;
    private boolean barShown;

    public BarConfig getConfig() {
        return config;
    }

    void notifyCallback() {
        callback.onResult(null);
    }

    public FloatBarController(Context context,
                              BarConfig config,
                              ResultCallback<Void> cb) {
        this.context = context.getApplicationContext();
        this.callback = cb;
        this.config = config;
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void show(boolean showBar) {
        // Views are created only on the first show, so the showBar value of that first call
        // decides whether a bar view ever exists; later show(true) calls cannot add one.
        if (floatView == null) {
            createFloatView(showBar);
        }

        WindowManager.LayoutParams lParams = (WindowManager.LayoutParams) floatView.getLayoutParams();
        // getLayoutParams stays null until the view has been added once, so this check only
        // applies to a view shown before; hide removes both views first so the adds below can put
        // them back under the new type.
        if (lParams != null && lParams.type != KeyguardUtil.getOverlayWindowType(context)) {
            hide();
            // Both views are added with their own cached params, so those take the new type.
            floatView.getFloatLayoutParams().type = KeyguardUtil.getOverlayWindowType(context);
            if (barView != null) {
                barView.getFloatLayoutParams().type = floatView.getFloatLayoutParams().type;
            }
        }

        if (showBar) {
            showFloatView();
            showBarView();
        } else {
            showFloatView();
        }

        InfoFlowLog.debug("FloatBar", "show: type:", ((WindowManager.LayoutParams) floatView.getLayoutParams()).type);
    }

    private void showFloatView() {
        try {
            // WindowManager.addView throws if the view is already added, so the flag guards
            // against a second add; exceptions are only printed.
            if (!floatShown && floatView != null) {
                addToWindow(floatView, floatView.getFloatLayoutParams());
                floatShown = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideFloatView() {
        try {
            if (floatShown && floatView != null) {
                InfoFlowLog.info("FloatBar", "悬浮窗隐藏");
                windowManager.removeView(floatView);
                floatShown = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateLayout() {
        // A non-null parent means the view is currently in the window; updating a view that has
        // been removed would throw.
        if (floatView != null && floatView.getParent() != null) {
            windowManager.updateViewLayout(floatView, floatView.getLayoutParams());
        }
    }

    private void showBarView() {
        try {
            if (!barShown && barView != null) {
                addToWindow(barView, barView.getFloatLayoutParams());
                barShown = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideBarView() {
        try {
            if (barShown && barView != null) {
                windowManager.removeView(barView);
                barShown = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addToWindow(View view, WindowManager.LayoutParams lParams) {
        windowManager.addView(view, lParams);
    }

    public FloatBarController setListener(RingActionListener listener) {
        this.listener = listener;
        if (floatView != null) {
            floatView.setListener(listener);
        }
        return this;
    }

    private void createFloatView(boolean barEnabled) {
        floatView = new FloatBarView(context, this);
        floatView.setListener(listener);

        if (barEnabled) {
            barView = new BarFloatView(context, config);
            // The float view acts as the bar's touch listener, so taps and drags on the bar go
            // through the same gesture handling.
            barView.setOnTouchListener(floatView);
        }
        InfoFlowLog.info("FloatBar", "悬浮窗出现");
    }

    public void hide() {
        InfoFlowLog.info("FloatBar", "hide");
        hideBarView();
        hideFloatView();
    }
}
