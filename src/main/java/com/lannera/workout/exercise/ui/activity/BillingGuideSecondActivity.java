/*
 * Shows a follow-up offer for the weekly product, opened by BillingGuideActivity after a cancelled
 * purchase when BillingHelper2.shouldShowRetention() allows. onCreate loads the same type-based
 * config, records in multi-process preferences that the screen was shown, fills the weekly price
 * and reports show events. A purchase goes through the shared BillingHelper2 and closes with
 * RESULT_OK on success. Closing with the button or the back key finishes with RESULT_CANCELED and
 * opens nothing further.
 */
package com.lannera.workout.exercise.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.app.billing.util.IabHelper;
import com.app.billing.util.IabResult;
import com.app.billing.util.Purchase;
import com.cs.bd.utils.ToastUtils;
import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.analytics.StatisticsReporter;
import com.lannera.workout.exercise.legal.LegalLinks;
import com.lannera.workout.exercise.billing.BillingHelper2;
import com.lannera.workout.exercise.billing.BillingProduct;
import com.lannera.workout.exercise.model.AppUsageRecord;
import com.lannera.workout.exercise.tools.util.DeviceUtils;
import com.lannera.workout.exercise.tools.util.PreferenceHelper;

public class BillingGuideSecondActivity extends Activity implements View.OnClickListener {
	private String type;
	/**
	 * Holds the level code from mapLevelCode, not a store id. The parameter of purchase() shadows
	 * it, so the callback reaches it as BillingGuideSecondActivity.this.productId.
	 */
	private String productId;

	private BillingProduct config;
	private BillingHelper2 helper;

	public static void start(Context context, String type){
		Intent starter = new Intent(context, BillingGuideSecondActivity.class);
		starter.putExtra("type", type);
		context.startActivity(starter);
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			activity.overridePendingTransition(R.anim.slide_in_right, android.R.anim.fade_out);
		}
	}

	/**
	 * Layout is set before setupViews looks up views. The detention counter is increased on every
	 * creation of this screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_billing_guide_second);
		initData();
		setupViews();
		StatisticsReporter.getInstance().uploadBehaviorImmediately("f000_vip_show_2ndbullet_success",
				"", "", productId);
		if (!TextUtils.isEmpty(config.weekProductId)){
			StatisticsReporter.getInstance().uploadFeatureEvent(this, config.weekProductId, productId, config.weekProductType);
		}
		AppUsageRecord.increaseBillingDetention();
	}

	private void initData(){
		type = getIntent().getStringExtra("type");
		productId = BillingHelper2.mapLevelCode(type);

		helper = BillingHelper2.getInstance(this);
		config = BillingHelper2.getConfig(type);

		// The flag goes into the multi-process preferences file, so other processes reading
		// "has_billing_second_show" see that this screen has been shown.
		PreferenceHelper.getMultiProcessPrefs("sp_default_main_process").edit()
				.putBoolean("has_billing_second_show", true).apply();
	}

	private void setupViews(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			View decorView = getWindow().getDecorView();
			int uiOptions =
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			}
			decorView.setSystemUiVisibility(uiOptions);
			window.setStatusBarColor(0);
		}

		// The content is drawn under the transparent status bar set just above, so it is padded
		// down by the bar's height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			findViewById(R.id.content).setPadding(0, DeviceUtils.getStatusBarHeight(this), 0, 0);
		}

		findViewById(R.id.purchase_btn).setOnClickListener(this);
		findViewById(R.id.btn_close).setOnClickListener(this);
		((TextView)findViewById(R.id.price_tip)).setText( getString(R.string.billing_week_btn_price_tip, config.weekPrice));

		if (BillingHelper2.isPurchased()){

		}

		// The legal links use their own anonymous listeners, so the shared onClick only needs the
		// close and purchase cases.
		findViewById(R.id.privacy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LegalLinks.openPrivacyPolicy(BillingGuideSecondActivity.this);
			}
		});
		findViewById(R.id.condition).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LegalLinks.openTermsOfService(BillingGuideSecondActivity.this);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_close:
				finishWithResult(RESULT_CANCELED);
				break;
			case R.id.purchase_btn:
				StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_vip_click_2ndbullet",
						"", "", productId, "", config.statPrefix + productId + "-" + config.weekPrice);
				purchase(config.weekProductType, config.weekProductId);
				break;
			default:
				break;
		}
	}

	private void purchase(String type, String productId) {
		// Type "1" maps to a one-time "inapp" purchase; any other value, including null, becomes a
		// "subs" subscription.
		String productType = "1".equals(type) ? "inapp" : "subs";
		// The store product id goes in as productId, while the level code field is passed as the
		// separate tag argument.
		helper.purchase(productType, this, productId,
				this.productId, new IabHelper.OnPurchaseFinishedListener() {
					@Override
					public void onPurchaseFinished(IabResult result, Purchase info) {
						if (result != null && !result.isFailure()) {
							StatisticsReporter.getInstance().uploadBehaviorImmediately("t000_vip_buy_success",
									"", "", BillingGuideSecondActivity.this.productId);
							finishWithResult(RESULT_OK);
						} else {
							// No error toast for these response codes
							if (result == null || (result.getResponse() != 1
									&& result.getResponse() != 7
									&& result.getResponse() != -1005)) {
								ToastUtils.makeEventToast(BillingGuideSecondActivity.this,
										getString(R.string.billing_purchase_error_billing_default), true);
							}
							StatisticsReporter.getInstance().uploadBehavior("t000_vip_buy_fail",
									"", "", BillingGuideSecondActivity.this.productId);
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Gives the helper first chance to consume the billing flow's result before the superclass
		// sees it.
		if (!helper.onActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		finishWithResult(RESULT_CANCELED);
	}

	/**
	 * Unlike the first screen, a cancel here ends the chain without starting another screen; the
	 * close event uses the 2ndbullet name.
	 */
	private void finishWithResult(int result) {
		setResult(result);
		finish();
		overridePendingTransition(0, R.anim.slide_out_right);
		StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_vip_close_2ndbullet",
				"", "", productId);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (helper != null) {
			helper.destroy();
			helper = null;
		}
	}
}
