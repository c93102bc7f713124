/*
 * Provides the "BarFloat" floating feature by wiring a lazily created FloatBarController to
 * InfoFlowConfig. show and hide forward to the controller after the base class has run. show asks
 * for the extra bar view only until the flow has been opened once. Activating the bar opens the
 * INFO_FLOW edge and records that first opening.
 */
package com.cs.bd.infoflow.sdk.core.floatbar;

import android.content.Context;

import com.cs.bd.infoflow.sdk.core.config.InfoFlowConfig;
import com.cs.bd.infoflow.sdk.core.edge.EdgeType;
import com.cs.bd.infoflow.sdk.core.statistic.ForegroundStatisticListener;
import com.cs.bd.infoflow.sdk.core.util.ResultCallback;
import com.cs.bd.infoflow.sdk.core.view.InfoFlowBarSettingActivity;

public class BarFloatFeature extends FloatType.FloatProvider {

    BarFloatFeature() {
        super("BarFloat");
    }

    private boolean isBarEnabled() {
        return InfoFlowConfig.getInstance(context).isOnceOpened();
    }

    private FloatBarController controller;

    public FloatBarController getController() {
        if (controller == null) {
            final InfoFlowConfig config = InfoFlowConfig.getInstance(context);
            // The anonymous subclass lets InfoFlowConfig.getBarRemark override the stored remark
            // whenever it returns a value within 4..20.
            BarConfig cfg = new BarConfig(context, InfoFlowConfig.getInstance(context).getPrefs()) {
                @Override
                protected int getForcedRemark() {
                    return config.getBarRemark();
                }
            };
            controller = new FloatBarController(context, cfg, new ResultCallback<Void>() {
                @Override
                public void onResult(Void result) {
                    // After this first activation markOnceOpened makes isBarEnabled true, so later
                    // show calls pass false.
                    EdgeType.INFO_FLOW.prepareEdge(context).open();
                    config.markOnceOpened();
                }
            });
        }
        return controller;
    }

    public BarConfig getBarConfig() {
        FloatBarController controller = getController();
        return controller != null ? controller.getConfig() : null;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        getController().setListener(new ForegroundStatisticListener());
    }

    @Override
    public void openSettings(Context activity, int requestCode) {
        InfoFlowBarSettingActivity.startActivity(activity, requestCode);
    }

    @Override
    public void show() {
        super.show();
        getController().show(!isBarEnabled());
    }

    @Override
    public void hide() {
        super.hide();
        getController().hide();
    }
}
