/*
 * Hosts the ring float settings screen. startActivity records the launch source under open_from,
 * and onCreate inflates InfoFlowRingSettingView and finishes the activity when the view's close
 * listener fires. Every stop dismisses the ring float through the RING float provider.
 */
package com.cs.bd.infoflow.sdk.core.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cs.bd.infoflow.sdk.core.InfoflowResources.LayoutRes;
import com.cs.bd.infoflow.sdk.core.floatbar.FloatType;
import com.cs.bd.infoflow.sdk.core.floatbar.RingFloatProvider;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;
import com.cs.bd.infoflow.sdk.core.view.base.BaseInfoflowActivity;

public class InfoFlowRingSettingActivity extends BaseInfoflowActivity {
    public static final String TAG = "RingSettingActivity";

    public static void startActivity(Context context, int src) {
        Intent intent = newIntent(context, InfoFlowRingSettingActivity.class);
        intent.putExtra("open_from", src);
        startActivity(context, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InfoFlowLog.debug(TAG, "realOnCreate-> " + "进入了 " + InfoFlowRingSettingActivity.class.getSimpleName());

        InfoFlowRingSettingView settingView = (InfoFlowRingSettingView) getLayoutInflater().inflate(
                LayoutRes.cl_infoflow_layout_setting_ring, null, false);

        // Without this listener, the view's back button would find and finish the host activity by
        // itself.
        settingView.setCloseListener(new Refreshable() {
            @Override
            public void refresh() {
                InfoFlowRingSettingActivity.this.finish();
            }
        });

        setContentView(settingView);
    }

    @Override
    public void onStop() {
        super.onStop();
        ((RingFloatProvider) FloatType.RING.getProvider(getActivity())).dismiss();
    }
}
