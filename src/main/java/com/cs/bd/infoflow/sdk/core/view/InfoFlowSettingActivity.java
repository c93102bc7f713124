/*
 * Opens the general settings screen. startActivity stores the source under open_from and then
 * merges any given bundle, whose keys overwrite extras with the same name, open_from included.
 * onCreate builds InfoFlowSettingView with the context from getResContext.
 */
package com.cs.bd.infoflow.sdk.core.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cs.bd.infoflow.sdk.core.view.base.BaseInfoflowActivity;

public class InfoFlowSettingActivity extends BaseInfoflowActivity {

    public static void startActivity(Context context, Bundle bundle, int source) {
        Intent intent = newIntent(context, InfoFlowSettingActivity.class);
        intent.putExtra("open_from", source);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(context, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InfoFlowSettingView settingView = new InfoFlowSettingView(getResContext());
        setContentView(settingView);
    }
}
