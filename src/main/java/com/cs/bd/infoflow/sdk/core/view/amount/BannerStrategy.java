/*
 * Shows the promotion as a banner that is added to the container once and afterwards only toggled
 * between visible and gone. Tapping the banner opens the promoted link and reports an action.
 * Tapping the close icon records the close time and count and reports a close. Either tap hides
 * the banner and stops this instance from showing again. The static link parser also decides which
 * installed package suppresses the dialog.
 */
package com.cs.bd.infoflow.sdk.core.view.amount;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cs.bd.commerce.util.AppUtils;
import com.cs.bd.commerce.util.imagemanager.AsyncImageLoader;
import com.cs.bd.commerce.util.imagemanager.AsyncImageManager;
import com.cs.bd.infoflow.sdk.core.InfoflowResources;
import com.cs.bd.infoflow.sdk.core.statistic.StatisticReporter;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;
import com.cs.bd.infoflow.sdk.core.view.amount.AmountManager.AmountStrategy;

public class BannerStrategy extends AmountStrategy {
	private View bannerView;
	
	public BannerStrategy(ViewGroup container, int type, boolean canShow, boolean alreadyShown) {
		super(container, type, canShow, alreadyShown);
		
		InfoFlowLog.info("AmountBannerStrategy","Amount type:"+ type + "\t是否展示:" + canShow + "\t是否本次展示:" + alreadyShown);
	}
	
	@Override
	public void show() {
		// alreadyShown is cleared after the first tap, so later calls return here.
		if(!canShow || !alreadyShown){
			return;
		}
		// Skips the promotion when the target app is already installed.
		if(AppUtils.isAppExist(context, getPackageFromLink(config.getAmountGpUrl()))) {
			InfoFlowLog.info("AmountBannerStrategy","application exised, not display");
			return;
		}
		
		// Reuse path: the view is already in the container, so only its visibility changes and no
		// new show event is reported.
		if(bannerView != null){
			bannerView.setVisibility(View.VISIBLE);
		} else {
			bannerView = LayoutInflater.from(context).inflate(InfoflowResources.layout.cl_infoflow_amount_banner, null);
			RelativeLayout bannerLayout = (RelativeLayout) bannerView.findViewById(InfoflowResources.id.cl_infoflow_banner_view);
			final ImageView iconView = (ImageView) bannerView.findViewById(InfoflowResources.id.cl_infoflow_banner_icon);
			TextView textView = (TextView) bannerView.findViewById(InfoflowResources.id.cl_infoflow_banner_text);
			final ImageView closeView = (ImageView) bannerView.findViewById(InfoflowResources.id.cl_infoflow_banner_close);

			if(config.getAmountMaterial()!=null) {
				// The icon is requested at 126 by 126. Only success is handled, so a failed load
				// leaves the layout's icon as it is.
				AsyncImageLoader.ImageScaleConfig scaleConfig = new AsyncImageLoader.ImageScaleConfig(126, 126, true);
				AsyncImageManager.getInstance(context)
						.loadImage(null, config.getAmountMaterial(), scaleConfig, null, new AsyncImageLoader.SimpleImageLoadResultCallBack() {

							@Override
							public void imageLoadSuccess(String imageUrl, Bitmap bitmap, String tag) {
								iconView.setImageBitmap(bitmap);
							}
						});
			}

			View.OnClickListener clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(v == closeView) {
						//记录关闭时间
						AmountConfig.getInstance(context).setTempTime(System.currentTimeMillis());

						//记录切换界面次数
						int switchNumber = AmountConfig.getInstance(context).getSwitchNumber();
						AmountConfig.getInstance(context).setSwitchNumber(switchNumber + 1);
						StatisticReporter.reportDlClose(context, type);
					} else {
						openLink();
						StatisticReporter.reportDlAction(context, type);
					}

					// Runs after either branch, so one tap of any kind ends display for this
					// instance.
					alreadyShown = false;
					hide();
				}
			};

			if(!TextUtils.isEmpty(config.getAmountCopywriting())) {
				textView.setText(config.getAmountCopywriting());
			}
			closeView.setOnClickListener(clickListener);
			bannerLayout.setOnClickListener(clickListener);
			
			InfoFlowLog.info("AmountBannerStrategy","display amount banner");
			container.addView(bannerView);

			StatisticReporter.reportDlShow(context, type);
		}
	}
	
	@Override
	public void hide() {
		if(bannerView != null){
			bannerView.setVisibility(View.GONE);
		}
	}

	@Override
	public void destroy() {
	}

	/**
	 * Returns the id query parameter of a hierarchical URI; for example, a link ending in
	 * details?id=pkg gives pkg. Empty input, an opaque URI or a missing id returns the input
	 * unchanged.
	 */
	static String getPackageFromLink(String link) {
		if(TextUtils.isEmpty(link)) {
			return link;
		}
		Uri uri = Uri.parse(link);
		String pkg = uri.isHierarchical() ? uri.getQueryParameter("id") : null;
		return TextUtils.isEmpty(pkg) ? link : pkg;
	}
}
