/*
 * Supplies the ring floating entry. It creates the RingFloatView on demand and attaches or
 * detaches it for show and hide. The ring's side, transparency and vibration settings live in a
 * preference-backed store named ring_config. A trigger from the view opens the info flow edge.
 * onCreate, run through ensureInit, builds that store, so the settings accessors need ensureInit
 * to have run first.
 */
package com.cs.bd.infoflow.sdk.core.floatbar;

import android.content.Context;

import com.cs.bd.infoflow.sdk.core.config.InfoFlowConfig;
import com.cs.bd.infoflow.sdk.core.edge.EdgeType;
import com.cs.bd.infoflow.sdk.core.edge.InfoFlowEdge;
import com.cs.bd.infoflow.sdk.core.statistic.ForegroundStatisticListener;
import com.cs.bd.infoflow.sdk.core.util.CacheStore;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;
import com.cs.bd.infoflow.sdk.core.util.ResultCallback;
import com.cs.bd.infoflow.sdk.core.view.InfoFlowRingSettingActivity;

/**
 * Provides the hand ring floating view and its stored settings.
 */
public class RingFloatProvider extends FloatType.FloatProvider {
    private RingFloatView ringView;
    private InfoFlowConfig settings;
    private CacheStore prefs;

    RingFloatProvider(){
        super("RingFloat");
    }

    /**
     * Built lazily and cached. If construction throws, the error is logged and null is returned,
     * and the next call tries again.
     */
    private RingFloatView getRingView() {
        if (ringView == null) {
            try {
                ringView = new RingFloatView(context, new ResultCallback<Void>() {
                    @Override
                    public void onResult(Void aVoid) {
                        EdgeType.INFO_FLOW.prepareEdge(context).open();
                    }
                }, this);
                ringView.setListener(new ForegroundStatisticListener());
            } catch (Throwable throwable) {
                InfoFlowLog.debugWithThrowable("RingFloat", "getHandRingView: 生成吊环发生异常", throwable);
            }
        }
        return ringView;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        InfoFlowEdge edge = (InfoFlowEdge) EdgeType.INFO_FLOW.prepareEdge(context);
        settings = InfoFlowConfig.getInstance(context);
        prefs = new CacheStore(InfoFlowConfig.getInstance(context).getPrefs(), "ring_config");
    }

    @Override
    public void openSettings(Context context, int auxiliary) {
        InfoFlowRingSettingActivity.startActivity(context, auxiliary);
    }

    @Override
    public void show() {
        super.show();
        RingFloatView ring = getRingView();
        // A null ring means creation failed, and show then does nothing.
        if (ring != null && ring.attach()) {
            InfoFlowLog.debug("RingFloat", "show: 判定展示吊环成功");
        }
    }

    @Override
    public void hide() {
        super.hide();
        // Hiding goes through getRingView, so a hide before any show still builds the view.
        RingFloatView ring = getRingView();
        if (ring != null) {
            ring.detach();
        }
    }

    public void dismiss() {
        hide();
    }

    /**
     * Defaults when nothing is stored: right side, transparency 60 (read by the view as alpha
     * 0.6), and vibration on.
     */
    public boolean isRingRight(){
        return prefs.getBoolean("is_ring_right", true);
    }

    public void setRingRight(boolean right) {
        prefs.putBoolean("is_ring_right", right);
        prefs.commit();
    }

    public int getTransparency(){
        return prefs.getInt("ring_transparency", 60);
    }

    public void setTransparency(int transparency) {
        prefs.putInt("ring_transparency", transparency);
        prefs.commit();
    }

    public boolean isVibrateOn(){
        return prefs.getBoolean("is_vibrate_on", true);
    }

    public void setVibrateOn(boolean vibrateOn) {
        prefs.putBoolean("is_vibrate_on", vibrateOn);
        prefs.commit();
    }
}
