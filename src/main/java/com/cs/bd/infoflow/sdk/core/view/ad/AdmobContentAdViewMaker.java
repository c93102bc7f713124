/*
 * Builds the list-item view for a Google native content ad. It inflates the shared ad item layout,
 * wraps it in a NativeContentAdView, fills the headline, body, action text and optional logo, and
 * registers each of those views as its asset. A MediaView placed in the image container gets a
 * listener that reshapes the container once the media image is added. One shared instance serves
 * all calls, and makeView keeps no state between them.
 */
package com.cs.bd.infoflow.sdk.core.view.ad;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.bd.infoflow.sdk.core.InfoflowResources;
import com.cs.bd.infoflow.sdk.core.ad.AdViewMakerImpl;
import com.cs.bd.infoflow.sdk.core.util.AdImageLoader;
import com.cs.bd.infoflow.sdk.core.widget.RatioFrameLayout;
import com.cs.bd.infoflow.sdk.core.widget.RoundCornerImageView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

public class AdmobContentAdViewMaker extends AdViewMakerImpl {

    public static final AdmobContentAdViewMaker INSTANCE = new AdmobContentAdViewMaker();

    private AdmobContentAdViewMaker() {
    }

    @Override
    public boolean canHandle(Object adObj) {
        // Only NativeContentAd objects pass; makeView casts without checking, so callers must
        // first get true here.
        return adObj instanceof NativeContentAd;
    }

    @Override
    public View makeView(Context context, LayoutInflater inflater, ViewGroup parent, Object adObj) {
        NativeContentAd ad = (NativeContentAd) adObj;
        // Inflated with the parent to get its layout params but not attached, because the root is
        // added to the ad view instead.
        View view = inflater.inflate(InfoflowResources.LayoutRes.cl_infoflow_layout_info_ad_item_container, parent, false);
        final RatioFrameLayout imageContainer = view.findViewById(InfoflowResources.IdRes.img_container_info_item);
        TextView tvAdTitle = view.findViewById(InfoflowResources.IdRes.cl_infoflow_iv_ad_title);
        TextView tvAdContent = view.findViewById(InfoflowResources.IdRes.cl_infoflow_iv_ad_content);
        RoundCornerImageView ivAdIcon = view.findViewById(InfoflowResources.IdRes.cl_infoflow_iv_ad_icon);
        TextView btnAdAction = view.findViewById(InfoflowResources.IdRes.cl_infoflow_btn_ad_action);

        NativeContentAdView adView = new NativeContentAdView(context);
        adView.addView(view);

        final MediaView mediaView = new MediaView(context);
        imageContainer.addView(mediaView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The MediaView fills the ratio container, so resizing the container resizes the media.
        adView.setMediaView(mediaView);
        // Once the media image appears, fit the container to the image's aspect ratio
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            private boolean ratioSet;
            @Override
            public void onChildViewAdded(View parent, View child) {
                View sub = mediaView.getChildAt(0);
                if (!ratioSet && sub instanceof ImageView) {
                    // Set before the try block, so a failed read is never retried on later child
                    // additions.
                    ratioSet = true;
                    try {
                        ImageView ivAdCover = (ImageView) sub;
                        BitmapDrawable drawable = (BitmapDrawable) ivAdCover.getDrawable();
                        float w = drawable.getIntrinsicWidth();
                        float h = drawable.getIntrinsicHeight();
                        // Ratio is height over width: a 1200x628 cover gives 628 / 1200 ≈ 0.523.
                        imageContainer.setRatio(h / w);
                        ivAdCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {

            }
        });
        tvAdTitle.setText(ad.getHeadline());
        adView.setHeadlineView(tvAdTitle);
        tvAdContent.setText(ad.getBody());
        adView.setBodyView(tvAdContent);
        btnAdAction.setText(ad.getCallToAction());
        adView.setCallToActionView(btnAdAction);

        boolean hasLogo = ad.getLogo() != null;
        // Without a logo the icon view keeps its layout default and is not registered as the logo
        // asset.
        if (hasLogo) {
            ivAdIcon.setRoundness(4);
            ivAdIcon.setImageDrawable(AdImageLoader.toDrawable(ad.getLogo()));
            adView.setLogoView(ivAdIcon);
        }

        // Runs after every asset view has been assigned, so the ad is bound to a fully wired view.
        adView.setNativeAd(ad);

        return adView;
    }
}
