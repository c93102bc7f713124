/*
 * Hosts the main info-flow screen. After inflation it ties the tab layout to the view pager and
 * wires a settings button. That button opens the settings activity with the open-from value read
 * from the hosting intent, then reports a statistic. The getters return null until inflation
 * finishes.
 */
package com.cs.bd.infoflow.sdk.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cs.bd.infoflow.sdk.core.InfoflowResources;
import com.cs.bd.infoflow.sdk.core.statistic.StatisticReporter;
import com.cs.bd.infoflow.sdk.core.util.ContextHelper;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;
import com.cs.bd.infoflow.sdk.core.view.base.BaseInfoflowActivity;

/**
 * 信息流主界面
 *
 */
public class InfoFlowMainView extends LinearLayout implements View.OnClickListener {

    private InfoFlowTabLayout tabLayout;

    private InfoFlowViewPager viewPager;

    private ImageView settingsButton;

    /**
     * Both shorter constructors chain down to the three-argument one.
     */
    public InfoFlowMainView(Context context) {
        this(context, null);
    }

    public InfoFlowMainView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InfoFlowMainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public InfoFlowTabLayout getTabLayout(){
    	return tabLayout;
    }
    
    public InfoFlowViewPager getViewPager(){
    	return viewPager;
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        settingsButton = (ImageView) findViewById(InfoflowResources.id.cl_infoflow_main_setting);
        settingsButton.setOnClickListener(this);

        viewPager = (InfoFlowViewPager) findViewById(InfoflowResources.id.cl_infoflow_viewPager);
        tabLayout = (InfoFlowTabLayout) findViewById(InfoflowResources.id.cl_infoflow_tabLayout);
        // Must run after both views are looked up, since the tabs are driven by this pager.
        tabLayout.setup(viewPager);
        
    }

    @Override
    public void onClick(View v) {
        InfoFlowLog.debug("InfoFlowMainView", "onClick" + v);
        if (v == settingsButton) {
            // Passes along how the current screen was opened, so settings can change its text to
            // match, as in the bar settings close dialog.
            int openFrom = BaseInfoflowActivity.getOpenFrom(ContextHelper.findIntent(this));
            InfoFlowSettingActivity.startActivity(getContext(), null, openFrom);
            StatisticReporter.reportSetting(getContext());
        }
    }

}
