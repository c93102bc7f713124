/*
 * Builds the promotion strategy for a container view from the configured UI style, and defines the
 * base class that the banner, dialog and idle strategies extend. The constructor reads the style
 * and falls back to the idle strategy when the device country differs from the configured one. For
 * styles 0 and 1 it works out the two display gates from AmountConfig and passes them to the new
 * strategy. Callers then drive the strategy through show, hide and destroy, and the click handlers
 * of the concrete strategies reuse openLink.
 */
package com.cs.bd.infoflow.sdk.core.view.amount;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.cs.bd.commerce.util.AppUtils;
import com.cs.bd.infoflow.sdk.core.config.InfoFlowConfig;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;
import com.cs.bd.infoflow.sdk.core.util.StringUtils2;

import java.util.List;

public class AmountManager {
	private AmountStrategy strategy;

	private Context context;
	private InfoFlowConfig config;
	private ViewGroup container;   //父布局

	private boolean underLimit;   	//是否满足2次之内
	private boolean shouldDisplay = true;	//是否展示,预设为展示
	private int amountType = -1;  //带量类型


	/**
	 * Holds one promotion display. The constructor takes the context and config from the
	 * container, so the container must be non-null.
	 */
	public static abstract class AmountStrategy {
		protected boolean canShow;   	//是否展示
		protected boolean alreadyShown;	//是否本次展示
		protected int type = -1;   //带量类型
		protected ViewGroup container;
		protected Context context;
		protected InfoFlowConfig config;

		public AmountStrategy(ViewGroup container, int type, boolean canShow, boolean alreadyShown) {
			this.container = container;
			this.context = this.container.getContext();
			this.config = InfoFlowConfig.getInstance(context);
			this.type = type;
			this.canShow = canShow;
			this.alreadyShown = alreadyShown;
		}

		/**
		 * Opens the promoted app. With the Play Store installed, it builds a market intent from a
		 * package name cut out of the configured URL. Otherwise it sends the URL itself to the
		 * first resolved browser that starts without an exception.
		 */
		public void openLink() {
			if (AppUtils.isAppExist(context, "com.android.vending")) {
				// 如果商场存在则直接跳到商场
				InfoFlowLog.info("AmountStrategy","jump to google play store");
				String gp_url = config.getAmountGpUrl();
				String gp_package_name = null;
				String[] pkg_url_split = null;
				if (!StringUtils2.isEmpty(gp_url)) {
					// The pattern is a regular expression with an optional slash, so it splits on
					// "id=" whether or not a slash comes before it. If neither occurs, the single
					// element is the whole URL, and that is then used as the package name.
					pkg_url_split = gp_url.split("/?id=");
				}
				if (pkg_url_split != null && pkg_url_split.length != 0) {
					gp_package_name = pkg_url_split[pkg_url_split.length - 1];
				}
				try {
					if (!TextUtils.isEmpty(gp_package_name)) {
						Uri uri = Uri.parse("market://details?id=" + gp_package_name);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setPackage("com.android.vending");
						context.startActivity(intent);
					}
				} catch (Exception e) {
					InfoFlowLog.info("AmountStrategy","jump failed");
					e.printStackTrace();
				}
			} else {
				String url = config.getAmountGpUrl();
				if (url != null) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					// A bare http URI only serves as a probe that lists activities able to view
					// web links; each candidate gets the real URL below.
					intent.setDataAndType(Uri.parse("http://"), null);
					PackageManager packageManager = context.getPackageManager();
					List<ResolveInfo> resolves = packageManager.queryIntentActivities(intent, 32);
					if (resolves.size() > 0) {
						for (ResolveInfo resolve : resolves) {
							String packageName = resolve.activityInfo.packageName;
							String className = resolve.activityInfo.name;
							try {
								if (StringUtils2.isEmpty(packageName) || StringUtils2.isEmpty(className)) {
									continue;
								}
								Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								i.setClassName(packageName, className);
								i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(i);
								// Stops at the first browser that starts; a failed start is logged
								// and the next candidate is tried.
								break;
							} catch (Exception e) {
								InfoFlowLog.error("AmountStrategy", "jump to", packageName, "failed", e);
							}
						}
					} else {
						InfoFlowLog.info("AmountStrategy","No browser");
					}
				} else {
					InfoFlowLog.info("AmountStrategy","带量url为空");
				}
			}
		}

		public abstract void show();                     // 展示
		public abstract void hide();			         //隐藏
		public abstract void destroy();                  //资源释放
	}
	
    public AmountManager(ViewGroup myContainer) {
		this.container = myContainer;
		this.context = this.container.getContext();
		this.config = InfoFlowConfig.getInstance(context);
		amountType = config.getAmountUiStyle();

		//语言环境判断
		if(config.getAmountLang() != null){
			// Compares the country code of the device locale with the configured value. A mismatch
			// sets the style to -1, which falls through to the idle strategy.
			if(!this.context.getResources().getConfiguration().locale.getCountry().equals(config.getAmountLang())){
				amountType = -1;
				Log.i("AmountManager", "切换了语言，ab配置过时");
			}
		}

		switch(amountType){
		case 0:
			// First gate: fewer than two recorded closes. For example, a stored count of 2 gives
			// false, so show returns at once.
			underLimit = (AmountConfig.getInstance(context).getSwitchNumber() < 2);
			long lastShowTime = AmountConfig.getInstance(context).getTempTime();
			// Second gate: 86400000 ms is 24 hours, so the promotion returns only a day after the
			// last close. The default time of 0 passes.
			shouldDisplay = (System.currentTimeMillis() - lastShowTime) > 86400000;
			strategy = new DialogStrategy(container, amountType, underLimit, shouldDisplay); //插屏
			
			break;
			
		case 1:
			underLimit = (AmountConfig.getInstance(context).getSwitchNumber() < 2);
			lastShowTime = AmountConfig.getInstance(context).getTempTime();
			// Same two gates as the dialog style, handed to the banner instead.
			shouldDisplay = (System.currentTimeMillis() - lastShowTime) > 86400000;
			strategy = new BannerStrategy(container, amountType, underLimit, shouldDisplay); //Banner
			
			break;

		default:
			InfoFlowLog.info("AmountManager","没有此带量类型: " + amountType);
			// Both gates are false, and the idle strategy ignores them anyway.
			strategy = new IdleStrategy(container, amountType, false, false);  //没有此带量类型
			break;
		}
	}

	public AmountStrategy getStrategy(){
		return strategy;
	}
}
