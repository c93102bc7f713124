/*
 * Runs the paywall screen: it shows prices from a BillingProduct config, starts a purchase through
 * the shared BillingHelper2, and closes with RESULT_OK on success or RESULT_CANCELED otherwise.
 * onCreate reads the "type" extra, maps it to a level code and loads the config, then builds one
 * of four layouts and reports show events. Purchase clicks go through purchase(), whose callback
 * finishes the screen. A cancel may chain into the retention screen. For layout 2 only, a looping
 * state machine (prepared, completed, hasError, restorePosition) ties a MediaPlayer to a
 * TextureView across pause, resume and surface loss.
 */
package com.lannera.workout.exercise.ui.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.billing.util.IabHelper;
import com.app.billing.util.IabResult;
import com.app.billing.util.Purchase;
import com.crashlytics.android.core.CrashlyticsCore;
import com.cs.bd.utils.ToastUtils;
import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.analytics.StatisticsReporter;
import com.lannera.workout.exercise.legal.LegalLinks;
import com.lannera.workout.exercise.billing.BillingHelper2;
import com.lannera.workout.exercise.billing.BillingProduct;
import com.lannera.workout.exercise.model.AppUsageRecord;
import com.lannera.workout.exercise.tools.base.BaseActivity;
import com.lannera.workout.exercise.tools.util.Logger;
import com.lannera.workout.exercise.tools.util.DeviceUtils;
import com.lannera.workout.exercise.ui.widget.billing.BillingCheckWidget;

public class BillingGuideActivity extends BaseActivity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, TextureView.SurfaceTextureListener,
        View.OnClickListener {

	/**
	 * Holds the level code mapped from the "type" extra, not a store product id; it tags every
	 * statistics event and is passed as the extra argument to helper.purchase.
	 */
	private String sku;
	private String type;
	/**
	 * Picks the layout: 2 is the video layout, 3 the three-button layout, 4 the two-option check
	 * layout, and any other value layout 1. This class never reassigns it, so the screen inflates
	 * guide_3 and takes the bindPriceTexts-only branch.
	 */
	private int layoutType = 3;

	private View closeButton;
	private View closeBottomButton;
	private View closeRightButton;

	private BillingProduct config;
	private BillingHelper2 helper;

	private TextureView textureView;
	private MediaPlayer mediaPlayer;
	/**
	 * Set only in onPrepared; resumeVideo calls prepareVideo again while it is false.
	 */
	private boolean prepared;
	/**
	 * True after playback reaches the end; replayVideo and onPrepared clear it. While it is true,
	 * resume and pause leave the player alone.
	 */
	private boolean completed;
	/**
	 * Set when the player could not be created or reported an error. It makes the replay click
	 * rebuild the player instead of rewinding it.
	 */
	private boolean hasError;

	/**
	 * Saved playback position in milliseconds, with -1 meaning none. pauseVideo stores it, and
	 * resumeVideo seeks to it once and resets it.
	 */
	private int restorePosition = -1;
	private View replayView;
	/**
	 * The button that pulses after the video completes; it points at billing_btn_3, or at
	 * check_purchase_btn when the layout lacks that id.
	 */
	private View billingBtn3;


	private BillingCheckWidget oneMonthCheck;
	private BillingCheckWidget yearCheck;


	/**
	 * Puts the product type in the "type" extra that initData reads. The slide-in transition only
	 * applies when the caller is an Activity, since a plain Context has no transition to override.
	 */
	public static void start(Context context, String type) {
		Intent starter = new Intent(context, BillingGuideActivity.class);
		starter.putExtra("type", type);
		context.startActivity(starter);
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			activity.overridePendingTransition(R.anim.slide_in_right, android.R.anim.fade_out);
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		setupLayout();
		trackShowEvents();
	}

	/**
	 * Counts today's showing before anything else. The level code and the config are both derived
	 * from the same "type" string, so a null or unknown type flows into both.
	 */
	private void initData() {
		AppUsageRecord.increaseBillingGuideTimesToday();
		type = getIntent().getStringExtra("type");
		sku = BillingHelper2.mapLevelCode(type);

		helper = BillingHelper2.getInstance(this);
		config = BillingHelper2.getConfig(type);
	}

	private boolean isLayoutTwo() {
		return layoutType == 2;
	}

	private boolean isLayoutFour(){
		return layoutType == 4;
	}

	/**
	 * Inflation must come first because every later step looks views up by id. bindClickListeners
	 * must run before adjustStatusBar and updateCloseButtons, which use the close-button fields it
	 * fills.
	 */
	private void setupLayout() {
		inflateLayout();
		bindClickListeners();
		adjustStatusBar();
		updateCloseButtons();
		if (isLayoutFour()){
			initCheckViews();
		}
		else {
			if (isLayoutTwo()) {
				bindPriceTexts();
				initVideo();
			} else {
				bindPriceTexts();
			}
		}

	}

	private void inflateLayout() {
		switch (layoutType) {
			case 2:
				setContentView(R.layout.activity_billing_guide_2);
				break;
			case 3:
				setContentView(R.layout.activity_billing_guide_3);
				break;
			case 4:
				setContentView(R.layout.activity_billing_guide_4);
				break;
			default:
				setContentView(R.layout.activity_billing_guide_1);
				break;
		}
	}

	/**
	 * Sends one show event, then one feature event per product slot whose id is non-empty.
	 * TextUtils.isEmpty treats both null and "" as empty, so a config with only a month product
	 * sends exactly one feature event.
	 */
	private void trackShowEvents() {
		StatisticsReporter.getInstance().uploadBehaviorImmediately("f000_vip_show_success", "", "", sku);
		if (!TextUtils.isEmpty(config.monthProductId)) {
			StatisticsReporter.getInstance().uploadFeatureEvent(this, config.monthProductId, sku, config.monthProductType);
		}

		if (!TextUtils.isEmpty(config.longTermProductId)) {
			StatisticsReporter.getInstance().uploadFeatureEvent(this, config.longTermProductId, sku, config.longTermProductType);
		}

		if (!TextUtils.isEmpty(config.lifelongProductId)) {
			StatisticsReporter.getInstance().uploadFeatureEvent(this, config.lifelongProductId, sku, config.lifelongProductType);
		}
	}

	private void bindClickListeners() {
		closeButton = findViewById(R.id.btn_close);
		closeRightButton = findViewById(R.id.btn_close_right);
		closeBottomButton = findViewById(R.id.btn_close_bottom);


		closeButton.setOnClickListener(this);
		closeRightButton.setOnClickListener(this);
		closeBottomButton.setOnClickListener(this);

		findViewById(R.id.privacy).setOnClickListener(this);
		findViewById(R.id.condition).setOnClickListener(this);

		// Layouts without billing_btn_3 fall back to the check layout's purchase button, so
		// onCompletion always has a view to animate.
		billingBtn3 = findViewById(R.id.billing_btn_3);
		if(billingBtn3 == null){
			billingBtn3 = findViewById(R.id.check_purchase_btn);
		}
	}

	/**
	 * From Lollipop on, the content is drawn behind a transparent status bar; from Marshmallow on,
	 * the bar icons are also made dark.
	 */
	private void adjustStatusBar() {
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

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Since content now starts under the status bar, it is pushed back down. The video
			// layout pads its whole content view, while the others move only the close button.
			if (isLayoutTwo()) {
				View content = findViewById(R.id.content);
				content.setPadding(0, DeviceUtils.getStatusBarHeight(this), 0, 0);
			} else {
				if (closeButton != null) {
					RelativeLayout.LayoutParams layoutParams =
							(RelativeLayout.LayoutParams) closeButton.getLayoutParams();
					// Adds to the margin from XML: 16 px in XML plus a 24 px status bar gives 40
					// px. The cast requires the close button's parent to be a RelativeLayout.
					layoutParams.topMargin += DeviceUtils.getStatusBarHeight(this);
					closeButton.setLayoutParams(layoutParams);
				}
			}
		}
	}

	/**
	 * Wires the three purchase buttons and fills each price tip from config: button 1 lifelong,
	 * button 2 monthly, button 3 long-term.
	 */
	private void bindPriceTexts() {
		findViewById(R.id.billing_btn_1).setOnClickListener(this);
		findViewById(R.id.billing_btn_2).setOnClickListener(this);
		// Reassigned here, so on these layouts the pulse target is always billing_btn_3.
		billingBtn3 = findViewById(R.id.billing_btn_3);
		billingBtn3.setOnClickListener(this);
		((TextView) findViewById(R.id.billing_btn_price_tip_1)).setText(
				getString(R.string.billing_lifelong_btn_price_tip, config.lifelongPrice));
		((TextView) findViewById(R.id.billing_btn_price_tip_2)).setText(
				getString(R.string.billing_month_btn_price_tip, config.monthPrice));
		TextView priceTip3 = (TextView) findViewById(R.id.billing_btn_price_tip_3);
		// The long-term product is labelled per year or per six months depending on
		// config.isYearly(), with the same longTermPrice either way.
		if (config.isYearly()) {
			priceTip3.setText(getString(R.string.billing_yearly_btn_price_tip, config.longTermPrice));
		} else {
			priceTip3.setText(getString(R.string.billing_6month_btn_price_tip, config.longTermPrice));
		}
		// For a user who has already purchased, the third button gets the overtime tip and the
		// free_div and free-tip views are hidden. Each lookup is null-checked because not every
		// layout contains these views.
		if (BillingHelper2.isPurchased()){
			TextView btnTip3 = (TextView) findViewById(R.id.billing_btn_tip_3);
			if (btnTip3 != null){
				btnTip3.setText(R.string.billing_guide_btn_tip1_overtime);
			}
			View div = findViewById(R.id.free_div_2);
			if (div != null){
				div.setVisibility(View.GONE);
			}
			View tip1 = findViewById(R.id.billing_btn_free_tip_2);
			if (tip1 != null){
				tip1.setVisibility(View.GONE);
			}
			View div2 = findViewById(R.id.free_div);
			if (div2 != null){
				div2.setVisibility(View.GONE);
			}
			View tip2 = findViewById(R.id.billing_btn_free_tip_3);
			if (tip2 != null){
				tip2.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Playback does not start here; it waits for onSurfaceTextureAvailable or onResume to supply a
	 * Surface.
	 */
	private void initVideo() {
		textureView = (TextureView) findViewById(R.id.texture_view);
		textureView.setSurfaceTextureListener(this);
		replayView = findViewById(R.id.iv_replay);
		replayView.setOnClickListener(this);
	}

	/**
	 * Offers two options, monthly and long-term. The long-term one is labelled year or half year
	 * by config.isYearly() and is preselected.
	 */
	private void initCheckViews() {
		oneMonthCheck = (BillingCheckWidget) findViewById(R.id.check_btn_1);
		yearCheck = (BillingCheckWidget) findViewById(R.id.check_btn_2);
		oneMonthCheck.setOnClickListener(this);
		yearCheck.setOnClickListener(this);
		findViewById(R.id.check_purchase_btn).setOnClickListener(this);

		oneMonthCheck.showPeriodAndPrice(getString(R.string.billing_one_month), config.monthPrice);
		if (config.isYearly()) {
			yearCheck.showPeriodAndPrice(getString(R.string.billing_year), config.longTermPrice);
		} else {
			yearCheck.showPeriodAndPrice(getString(R.string.billing_half_year), config.longTermPrice);
		}

		oneMonthCheck.setChecked(false);
		yearCheck.setChecked(true);
	}


	/**
	 * Shows only the top close button whatever the layout; the right and bottom variants stay
	 * hidden even though they still have listeners.
	 */
	private void updateCloseButtons() {
			closeButton.setVisibility(View.VISIBLE);
			closeRightButton.setVisibility(View.GONE);
			closeBottomButton.setVisibility(View.GONE);
	}

	/**
	 * All close buttons and the back key end in finishWithResult(RESULT_CANCELED). Each purchase
	 * button first uploads a click event labelled statPrefix + sku + "-" + price, for example
	 * prefix "v_", sku "L1", price "4.99" gives "v_L1-4.99".
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.privacy:
				LegalLinks.openPrivacyPolicy(this);
				break;
			case R.id.condition:
				LegalLinks.openTermsOfService(this);
				break;
			case R.id.btn_close_right:
			case R.id.btn_close:
			case R.id.btn_close_bottom:
				finishWithResult(RESULT_CANCELED);
				break;
			case R.id.billing_btn_1:
				StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_vip_click_bullet",
						"", "", sku, "", config.statPrefix + sku + "-" + config.lifelongPrice);
				purchase(config.lifelongProductType, config.lifelongProductId);
				break;
			case R.id.billing_btn_2:
				StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_vip_click_bullet",
						"", "", sku, "", config.statPrefix + sku + "-" + config.monthPrice);
				purchase(config.monthProductType, config.monthProductId);
				break;
			case R.id.billing_btn_3:
				StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_vip_click_bullet",
						"", "", sku, "", config.statPrefix + sku + "-" + config.longTermPrice);
				purchase(config.longTermProductType, config.longTermProductId);
				break;
			// After an error the player may be missing or broken, so it is rebuilt with a fresh
			// Surface; otherwise the existing player is rewound.
			case R.id.iv_replay:
				StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_vip_click_video_restart");
				replayView.setVisibility(View.GONE);
				if (hasError) {
					prepareVideo(null);
				} else {
					replayVideo();
				}
				break;
			// The two check handlers always set both widgets, so exactly one option stays
			// selected.
			case R.id.check_btn_1:
				yearCheck.setChecked(false);
				oneMonthCheck.setChecked(true);
				break;
			case R.id.check_btn_2:
				yearCheck.setChecked(true);
				oneMonthCheck.setChecked(false);
				break;
			case R.id.check_purchase_btn:
				// Defaults to the monthly product and switches all three values together to the
				// long-term product only when the year option is checked.
				String price = config.monthPrice;
				String productId = config.monthProductId;
				String productType = config.monthProductType;
				if (yearCheck.isChecked()){
					 price = config.longTermPrice;
					 productId = config.longTermProductId;
					 productType = config.longTermProductType;
				}
				StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_vip_click_bullet",
						"", "", sku, "", config.statPrefix + sku + "-" + price);
				purchase(productType, productId);
				break;
		}
	}

	private void purchase(String type, String productId) {
		// Type "1" maps to a one-time "inapp" purchase; any other value, including null, becomes a
		// "subs" subscription.
		String productType = "1".equals(type) ? "inapp" : "subs";
		helper.purchase(productType, this, productId,
				sku, new IabHelper.OnPurchaseFinishedListener() {
					@Override
					public void onPurchaseFinished(IabResult result, Purchase info) {
						// Success only when result is non-null and not a failure. The screen
						// then closes with RESULT_OK, which also skips the retention screen.
						if (result != null && !result.isFailure()) {
							StatisticsReporter.getInstance().uploadBehaviorImmediately("t000_vip_buy_success", "", "", sku);
							finishWithResult(RESULT_OK);
						} else {
							// No error toast for these response codes
							if (result == null || (result.getResponse() != 1
									&& result.getResponse() != 7
									&& result.getResponse() != -1005)) {
								ToastUtils.makeEventToast(BillingGuideActivity.this,
										getString(R.string.billing_purchase_error_billing_default), true);
							}
							// Uploaded for every unsuccessful outcome, including the codes that
							// get no toast. It uses the non-immediate uploadBehavior, unlike the
							// success event.
							StatisticsReporter.getInstance().uploadBehavior("t000_vip_buy_fail", "", "", sku);
						}
					}
				});
	}

	/**
	 * onSurfaceTextureAvailable covers the first display. This covers returning to the screen when
	 * the texture survived, reattaching a new Surface to an existing player or creating one if
	 * none exists yet.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (isLayoutTwo() && textureView.isAvailable()) {
			if (mediaPlayer != null) {
				mediaPlayer.setSurface(new Surface(textureView.getSurfaceTexture()));
				resumeVideo();
			} else {
				prepareVideo(new Surface(textureView.getSurfaceTexture()));
			}
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
		// Only the video layout has a player to pause; other layouts have no textureView.
		if (isLayoutTwo()) {
			pauseVideo();
		}
	}

	/**
	 * Fires when the TextureView first gets its texture, or gets a new one. An existing player is
	 * moved onto the new Surface and resumed; otherwise it is created.
	 */
	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		if (mediaPlayer != null) {
			mediaPlayer.setSurface(new Surface(surface));
			resumeVideo();
		} else {
			prepareVideo(new Surface(surface));
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

	}

	/**
	 * Pausing here stores the position, so a later resume can seek back to it.
	 */
	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		pauseVideo();
		return false;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {

	}

	/**
	 * Opens the bundled asset and prepares the player synchronously with prepare(). Any exception
	 * is logged and then falls through to the null check. A null surface means the caller had
	 * none, so one is built from the TextureView's current texture.
	 */
	private void prepareVideo(Surface surface) {
		restorePosition = -1;
		try {
			AssetFileDescriptor afd =
					getAssets().openFd("video_billing_guide.mp4");
			if (afd != null) {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				mediaPlayer.prepare();
			}
		} catch (Exception e) {
			e.printStackTrace();
			CrashlyticsCore.getInstance().logException(e);
		}
		if (mediaPlayer != null) {
			if (surface == null) {
				mediaPlayer.setSurface(new Surface(textureView.getSurfaceTexture()));
			} else {
				mediaPlayer.setSurface(surface);
			}
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
		} else {
			hasError = true;
			replayView.setVisibility(View.VISIBLE);
			CrashlyticsCore.getInstance().logException(new NullPointerException("MediaPlayer is null"));
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mediaPlayer.start();
		replayView.setVisibility(View.GONE);
		prepared = true;
		completed = false;
	}

	/**
	 * Returning false tells MediaPlayer the error was not handled, so it then calls onCompletion,
	 * which makes the replay button visible and pulses the buy button.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		hasError = true;
		replayView.setVisibility(View.INVISIBLE);
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		completed = true;
		StatisticsReporter.getInstance().uploadBehaviorImmediately("f000_vip_show_video_success");
		// Keyframes 1.0, 1.05, 1.0, 1.05, 1.0 spread over 2000 ms give two pulses of 5 percent,
		// each keyframe step lasting 500 ms.
		ValueAnimator va = ValueAnimator.ofFloat(1.0f, 1.05f, 1.0f, 1.05f, 1.0f);
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				float value = (float) valueAnimator.getAnimatedValue();
				billingBtn3.setScaleX(value);
				billingBtn3.setScaleY(value);
			}
		});
		replayView.setVisibility(View.VISIBLE);
		va.setDuration(2000);
		va.start();
	}

	/**
	 * Acts only when a player exists and is not playing. An unprepared player is rebuilt; an
	 * unfinished one seeks to any saved position and restarts.
	 */
	private void resumeVideo() {
		Logger.log("xmq", "restart");
		if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
			if (prepared) {
				if (!completed) {
					if (restorePosition != -1) {
						mediaPlayer.seekTo(restorePosition);
						restorePosition = -1;
					}
					mediaPlayer.start();
				} else {
					// A finished video is not restarted; seeking to its duration keeps the last
					// frame on the new surface.
					mediaPlayer.seekTo(mediaPlayer.getDuration());
					Logger.log("xmq", "getDuration:" + mediaPlayer.getDuration());
				}
			} else {
				prepareVideo(null);
			}
		}
	}

	/**
	 * Only a playing player is touched. The position is saved unless an error occurred, and
	 * pause() is called only while prepared and unfinished.
	 */
	private void pauseVideo() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			if (!hasError) {
				restorePosition = mediaPlayer.getCurrentPosition();
			}
			if (prepared && !completed) {
				mediaPlayer.pause();
			}
		}
	}

	/**
	 * Reattaches a Surface built from the current texture before starting, since the one set
	 * earlier may belong to a destroyed texture. The seek is skipped when already at 0.
	 */
	private void replayVideo() {
		if (mediaPlayer.getCurrentPosition() > 0) {
			mediaPlayer.seekTo(0);
		}
		mediaPlayer.setSurface(new Surface(textureView.getSurfaceTexture()));
		mediaPlayer.start();
		completed = false;
		restorePosition = -1;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The billing flow's result comes back here. The helper gets first refusal, and only
		// requests it does not claim go to the superclass.
		if (!helper.onActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		finishWithResult(RESULT_CANCELED);
	}

	/**
	 * setResult must precede finish() to reach the caller, and the slide-out override must follow
	 * it. The close event is sent for both outcomes, but only a cancel may open the retention
	 * screen, using the same type.
	 */
	private void finishWithResult(int result) {
		setResult(result);
		finish();
		overridePendingTransition(0, R.anim.slide_out_right);
		StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_vip_close_bullet", "", "", sku);

		if (result == RESULT_CANCELED && BillingHelper2.shouldShowRetention()) {
			BillingGuideSecondActivity.start(this, type);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the helper obtained in initData and nulls it so it is not destroyed twice.
		if (helper != null) {
			helper.destroy();
			helper = null;
		}
	}
}
