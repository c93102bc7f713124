/*
 * Shows the bar settings view in its own activity, closes it when the view calls back through
 * Refreshable, and tells the bar configuration it changed each time the activity stops.
 */
package com.cs.bd.infoflow.sdk.core.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cs.bd.infoflow.sdk.core.InfoflowResources;
import com.cs.bd.infoflow.sdk.core.floatbar.BarFloatFeature;
import com.cs.bd.infoflow.sdk.core.floatbar.FloatType;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;
import com.cs.bd.infoflow.sdk.core.view.base.BaseInfoflowActivity;

/**
 * 设置和 switch
 */

public class InfoFlowBarSettingActivity extends BaseInfoflowActivity {

    public static final String TAG = "InfoFlowBarSettingActivity";

    public static void startActivity(Context context, int openFrom) {
        Intent intent =newIntent(context, InfoFlowBarSettingActivity.class);
        // openFrom is passed through unchanged as the open_from extra.
        intent.putExtra("open_from", openFrom);
        startActivity(context, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        InfoFlowLog.debug(TAG, "realOnCreate-> 进入了 infobarsettingac");

        InfoFlowBarSettingView view = (InfoFlowBarSettingView)getLayoutInflater().inflate(InfoflowResources.LayoutRes.cl_infoflow_layout_setting_bar, null, false);
        // Any refresh the view reports finishes this screen, after which onStop sends the config
        // change notice.
        view.setListener(new Refreshable() {
            @Override
            public void refresh() {
                InfoFlowBarSettingActivity.this.finish();
            }
        });
        setContentView(view);

    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs on every stop, even when nothing changed. The BAR provider is cast to
        // BarFloatFeature, so it must be of that type.
        BarFloatFeature feature = (BarFloatFeature) FloatType.BAR.getProvider(getActivity());
        feature.getBarConfig().notifyChanged();
    }
}
