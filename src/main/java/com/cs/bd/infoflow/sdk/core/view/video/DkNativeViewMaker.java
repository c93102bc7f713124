/*
 * Builds an ad view with the parent multi-source maker, then restyles it for a dark theme: dark
 * gray background, white title text and gray content text.
 */
package com.cs.bd.infoflow.sdk.core.view.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cs.bd.infoflow.sdk.core.InfoflowResources;
import com.cs.bd.infoflow.sdk.core.ad.AdViewMaker;
import com.cs.bd.infoflow.sdk.core.ad.MultiAdViewMaker;

public class DkNativeViewMaker extends MultiAdViewMaker {

    public DkNativeViewMaker(AdViewMaker... sources) {
        super(sources);
    }

    @Override
    public View makeView(Context context, LayoutInflater inflater, ViewGroup parent, Object dataSource) {
        View view = super.makeView(context, inflater, parent, dataSource);
        view.setBackgroundColor(0xff222222);
        TextView titleView = view.findViewById(InfoflowResources.IdRes.cl_infoflow_iv_ad_title);
        // Title and content views are looked up by id and may be absent; when missing, that view
        // is simply left unstyled.
        if (titleView != null) {
            titleView.setTextColor(0xffffffff);
        }
        TextView contentView = view.findViewById(InfoflowResources.IdRes.cl_infoflow_iv_ad_content);
        if (contentView != null) {
            contentView.setTextColor(0xff999999);
        }
        return view;
    }
}
