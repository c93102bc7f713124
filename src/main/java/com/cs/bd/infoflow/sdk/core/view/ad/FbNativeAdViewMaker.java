/*
 * Builds the list-item view for a Facebook native ad. It inflates the item layout and fills its
 * title, body and action text, and it loads the icon and cover through
 * NativeAd.downloadAndDisplayImage. An AdChoices image is shown only when the ad has both a link
 * and an icon; tapping it opens the link in a browser and then queues a task that finishes the
 * hosting activity. Finally the ad and its action button are handed to FbNativeAdHelper.
 */
package com.cs.bd.infoflow.sdk.core.view.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.bd.commerce.util.AppUtils;
import com.cs.bd.commerce.util.thread.CustomThreadExecutorProxy;
import com.cs.bd.infoflow.sdk.core.InfoflowResources;
import com.cs.bd.infoflow.sdk.core.ad.AdViewMakerImpl;
import com.cs.bd.infoflow.sdk.core.ad.FbNativeAdHelper;
import com.cs.bd.infoflow.sdk.core.util.ContextHelper;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;
import com.cs.bd.infoflow.sdk.core.widget.RoundCornerImageView;
import com.facebook.ads.NativeAd;

public class FbNativeAdViewMaker extends AdViewMakerImpl {

    public static final FbNativeAdViewMaker INSTANCE = new FbNativeAdViewMaker();

    private FbNativeAdViewMaker() {
    }

    @Override
    public boolean canHandle(Object adObj) {
        return adObj instanceof com.facebook.ads.NativeAd;
    }

    @Override
    public View makeView(Context context, LayoutInflater inflater, ViewGroup parent, Object adObj){
        // Final so that the click listener's inner classes can use it.
        final NativeAd ad = (NativeAd) adObj;
        View view = inflater.inflate(InfoflowResources.LayoutRes.cl_infoflow_layout_info_ad_item, parent, false);
        ImageView ivAdCover = (ImageView) view.findViewById(InfoflowResources.IdRes.iv_info_item_img);
        TextView tvAdTitle = (TextView) view.findViewById(InfoflowResources.IdRes.cl_infoflow_iv_ad_title);
        TextView tvAdContent = (TextView) view.findViewById(InfoflowResources.IdRes.cl_infoflow_iv_ad_content);
        RoundCornerImageView ivAdIcon = (RoundCornerImageView) view.findViewById(InfoflowResources.IdRes.cl_infoflow_iv_ad_icon);
        TextView btnAdAction = (TextView) view.findViewById(InfoflowResources.IdRes.cl_infoflow_btn_ad_action);
        final ImageView ivAdChoice = (ImageView) view.findViewById(InfoflowResources.IdRes.iv_info_item_adChoice);
        // The images load into their views asynchronously, so the view is returned before they
        // appear.
        NativeAd.downloadAndDisplayImage(ad.getAdIcon(), ivAdIcon);
        tvAdTitle.setText(ad.getAdTitle());
        tvAdContent.setText(ad.getAdBody());
        btnAdAction.setText(ad.getAdCallToAction());
        NativeAd.downloadAndDisplayImage(ad.getAdCoverImage(), ivAdCover);
        final String linkUrl = ad.getAdChoicesLinkUrl();
        // Both the link and the icon are needed; if either is missing, the AdChoices view keeps
        // its layout visibility and has no click handler.
        if(!TextUtils.isEmpty(linkUrl) && ad.getAdChoicesIcon() != null) {
            NativeAd.downloadAndDisplayImage(ad.getAdChoicesIcon(), ivAdChoice);
            ivAdChoice.setVisibility(View.VISIBLE);
            ivAdChoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the link first, then queues the finish step, so the browser launch
                    // comes before the activity closes.
                    AppUtils.gotoBrowser(context, linkUrl);
                    // Runs on the proxy's async thread with a 1500 argument.
                    CustomThreadExecutorProxy.getInstance().runOnAsyncThread(new Runnable() {
                        @Override
                        public void run() {
                            // When the context does not resolve to an activity, nothing is
                            // finished.
                            Activity activity = ContextHelper.asActivity(context);
                            if (activity != null) {
                                InfoFlowLog.info("dev", "ChargeBatteryActivity::AdChoiceRT Click-->finish");
                                activity.finish();
                            }
                        }
                    }, 1500);
                }
            });
        }
        // Only the action button is passed to registerView, and the same button goes to
        // enhanceShow.
        FbNativeAdHelper.registerView(ad, btnAdAction);
        FbNativeAdHelper.enhanceShow(btnAdAction);
        return view;
    }
}
