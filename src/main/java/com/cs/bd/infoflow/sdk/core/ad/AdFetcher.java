/*
 * Turns a loaded ad into an Android view and holds it for display. Once the request reports
 * loaded, makeAdView offers the ad to the given view makers in order, keeps the first non-null
 * view and may wrap it in a frame with a corner badge. getAdView then returns the wrapper if
 * present, else the bare view. On entering the loaded state, refresh is switched off through the
 * ad option.
 */
package com.cs.bd.infoflow.sdk.core.ad;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.cs.bd.infoflow.sdk.core.InfoflowResources;
import com.cs.bd.infoflow.sdk.core.util.DataUtil;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;

public class AdFetcher extends AdRequester {

    private AdViewMaker adMaker;
    private View adView;
    /**
     * Stays null when the maker says no badge is needed.
     */
    private View wrappedView;

    public AdFetcher(String tag, Context context, int adId, AbsAdOpt... opts) {
        super(tag, context, adId, opts);
    }

    public AdViewMaker getAdMaker() {
        return adMaker;
    }

    /**
     * <br> 功能简述:生成广告视图
     *
     * @param viewMakers 可用的视图生成器
     * @return 广告视图是否已生成
     */
    public boolean makeAdView(AdViewMaker... viewMakers) {
        // Double-checked: the outer test skips the lock once a view exists or while nothing is
        // loaded, and the inner one stops two threads from both building a view. An empty maker
        // array is rejected only when a view is actually about to be built.
        if (adView == null && isLoaded()) {
            synchronized (this) {
                if (adView == null) {
                    if (DataUtil.isArrayEmpty(viewMakers)) {
                        throw new IllegalArgumentException();
                    }
                    View adView = null;
                    Object ad = getAd();
                    AdViewMaker adMaker = null;
                    // The first maker that can handle the ad and returns a non-null view wins; a
                    // maker that throws or returns null is logged and the loop moves on to the
                    // next one.
                    for (AdViewMaker maker : viewMakers) {
                        if (maker.canHandle(ad)) {
                            try {
                                adView = maker.makeView(context, LayoutInflater.from(context), null, ad);
                                if (adView != null) {
                                    adMaker = maker;
                                    InfoFlowLog.debug(tag, "makeAdView: AdView made, maker is ", maker.getClass().getSimpleName());
                                    break;
                                }
                                InfoFlowLog.debug(tag, "makeAdView: ", maker, "能够处理", ad, "但是却返回了空的广告视图，判定为异常");
                            } catch (Throwable error) {
                                InfoFlowLog.debug(tag, "makeAdView: 加载广告视图时发生异常：" + error);
                            }
                        }
                    }
                    if (adView != null) {
                        this.adView = adView;
                        this.adMaker = adMaker;

                        // 需要包一层，放角标
                        if (adMaker.needAdBandage(ad)) {
                            FrameLayout wrapLayout = new FrameLayout(context);
                            FrameLayout.LayoutParams wrappedlp =
                                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                            wrappedlp.gravity = Gravity.CENTER;
                            wrapLayout.addView(this.adView, wrappedlp);
                            // 角标，放在左上角
                            View tagView = new View(context);
                            tagView.setBackgroundResource(InfoflowResources.DrawableRes.cl_infoflow_icon_ad_item);
                            // Added after the ad view so it draws on top; with no gravity set it
                            // sits at the frame's top-left corner, sized by the two dimension
                            // resources.
                            wrapLayout.addView(tagView, context.getResources().getDimensionPixelSize(InfoflowResources.DimenRes.cl_infoflow_item_ad_bandage_w),
                                    context.getResources().getDimensionPixelSize(InfoflowResources.DimenRes.cl_infoflow_item_ad_bandage_h));
                            wrappedView = wrapLayout;
                        }
                    } else {
                        InfoFlowLog.debug(tag, "makeAdView: 广告加载结束后无法正常实例化视图，判定为加载失败");
                    }
                }
            }
        }
        return adView != null;
    }

    public View getAdView() {
        // Callers must get true from makeAdView first.
        if (adView == null) {
            throw new IllegalStateException("Try to get adView while it has not been made");
        }
        return wrappedView != null ? wrappedView : adView;
    }

    @Override
    protected void onStateChanged(State newState) {
        super.onStateChanged(newState);
        if (newState == State.LOADED) {
            setRefreshEnabled(false);
        }
    }

    /**
     * No-op until loaded. adView is passed as it stands, and can still be null when this runs from
     * onStateChanged before makeAdView; errors from the option are logged and swallowed.
     */
    public void setRefreshEnabled(boolean enabled) {
        if (!isLoaded()) {
            return;
        }
        Object ad = getAd();
        try {
            AbsAdOpt adOpt = startLoading();
            adOpt.setRefresh(ad, adView, enabled);
        } catch (Throwable e) {
            InfoFlowLog.debugWithThrowable(tag, "setRefresh: 设置刷新时发生异常：", e);
        }
        InfoFlowLog.debug(tag, "setRefresh: 设置" + ad + "刷新状态为:" + enabled);
    }
}
