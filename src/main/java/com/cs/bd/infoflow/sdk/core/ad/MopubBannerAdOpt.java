/*
 * Singleton handler for MoPub banner views under types (39, 1) and (39, 5). makeView wraps the
 * MoPubView in a FrameLayout, and the ad's reported height decides which placeholder shows behind
 * the ad. setRefresh and destroy act on the MoPubView directly and do not call the base class
 * versions.
 */
package com.cs.bd.infoflow.sdk.core.ad;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cs.bd.commerce.util.DrawUtils;
import com.cs.bd.infoflow.sdk.core.InfoflowResources;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;
import com.cs.bd.infoflow.sdk.core.wrapper.ad.IAdHelper;
import com.mopub.mobileads.MoPubView;

public class MopubBannerAdOpt extends AbsAdOpt implements AdViewMaker {

    public static final String TAG = "MopubBannerAdOpt";

    public static final MopubBannerAdOpt INSTANCE = new MopubBannerAdOpt();

    /**
     * Placeholder drawables shown behind the ad view, one for each recognised ad height.
     */
    private static final int BG_FAILED_RECTANGLE = InfoflowResources.DrawableRes.cl_infoflow_ad_failed;

    private static final int BG_FAILED_BANNER = InfoflowResources.DrawableRes.cl_infoflow_banner_ad_failed_img;

    private MopubBannerAdOpt() {
        super(TAG,
                new AdType(39, 1),
                new AdType(39, 5));
    }

    @Override
    public void prepare(Context context, IAdHelper.IAdLoader loader) throws Throwable {
        tellClass(MoPubView.class);
    }

    @Override
    public boolean canHandle(Object adData) {
        return adData instanceof MoPubView;
    }

    @Override
    public View makeView(Context context, LayoutInflater inflater, ViewGroup container, Object adData) {

        MoPubView view = (MoPubView) adData;
        final int height = view.getAdHeight();
        InfoFlowLog.debug(TAG, "MoPub_Height = " + height);
        // Height 50 is treated as a standard banner and 250 as a rectangle. A height of 90, for
        // example, matches neither, and the frame gets no placeholder at all.
        boolean isBanner = height == 50;
        boolean isRectangle = height == 250;

        // Placeholder background shown behind the ad view
        FrameLayout layout = new FrameLayout(context);
        if (isBanner) {
            layout.setBackgroundResource(BG_FAILED_BANNER);
        } else if (isRectangle) {
            ImageView img = new ImageView(context);
            img.setImageResource(BG_FAILED_RECTANGLE);
            img.setScaleType(ImageView.ScaleType.CENTER);
            // Resets the DrawUtils density from this context before converting the 100 dp icon
            // size to pixels.
            DrawUtils.resetDensity(context);
            int size = DrawUtils.dip2px(100);
            img.setMinimumWidth(size);
            img.setMinimumHeight(size);
            FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(size, size);
            lp1.gravity = Gravity.CENTER;
            layout.addView(img, lp1);
        }

        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp2.gravity = Gravity.CENTER;

        // The ad view is added last, so it draws above the placeholder, centred at its own
        // wrap-content size.
        layout.addView(view, lp2);
        return layout;
    }

    @Override
    public boolean needAdBandage(Object ad) {
        return true;
    }

    @Override
    public boolean needHorizontalMargin(Object ad) {
        return true;
    }


    @Override
    public void setRefresh(Object adData, View view, boolean refresh) {
        MoPubView mopubView = (MoPubView) adData;
        // Refresh maps to MoPub's auto-refresh switch rather than to pause and resume.
        mopubView.setAutorefreshEnabled(refresh);
    }

    @Override
    public void destroy(Object adData) {
        MoPubView mopubView = (MoPubView) adData;
        mopubView.destroy();
    }
}
