/*
 * Shows the app's About page, with rows for update checking, feedback, privacy policy, terms and,
 * when PrivacyConfig allows it, privacy settings. onCreate wires each row to onClick, which
 * reports the tap through StatisticsReporter and dispatches it. The update path either reads a
 * server version code cached in the multi-process preference file "sp_file_upgrade" or asks
 * UpgradeManager for one. A newer version opens a ConfirmDialog whose onSure and onCancel
 * callbacks return to this activity. start and onBackPressed pair a slide-in with a slide-out
 * transition.
 */
package com.lannera.workout.exercise.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calculator.scientific.math.gdprui.GDPRSettingActivity;
import com.cs.bd.privacy.config.PrivacyConfig;
import com.lannera.workout.exercise.FitApp;
import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.analytics.StatisticsReporter;
import com.lannera.workout.exercise.legal.LegalLinks;
import com.lannera.workout.exercise.tools.base.BaseActivity;
import com.lannera.workout.exercise.tools.util.AppInfo;
import com.lannera.workout.exercise.tools.util.DeviceUtils;
import com.lannera.workout.exercise.tools.util.Logger;
import com.lannera.workout.exercise.tools.util.NetworkUtils;
import com.lannera.workout.exercise.tools.util.PreferenceHelper;
import com.lannera.workout.exercise.ui.widget.ConfirmDialog;
import com.lannera.workout.exercise.upgrade.UpgradeManager;

public class AboutActivity extends BaseActivity implements View.OnClickListener,
		ConfirmDialog.DialogCallback {

	/**
	 * Root content layout, kept so its top margin can be pushed below the status bar.
	 */
	private RelativeLayout aboutPageLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// On API 21+ content is drawn behind a transparent status bar, so the margin set below is
		// what keeps the page from sitting under it.
		if (Build.VERSION.SDK_INT >= 21) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			getWindow().setStatusBarColor(Color.TRANSPARENT);
		}
		aboutPageLayout = (RelativeLayout) findViewById(R.id.about_page);
		if (Build.VERSION.SDK_INT >= 19) {
			// The cast assumes the page's parent in activity_about is a FrameLayout; any other
			// parent type would throw ClassCastException here.
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) aboutPageLayout.getLayoutParams();
			params.topMargin = DeviceUtils.getStatusBarHeight(this);
			aboutPageLayout.setLayoutParams(params);
		}
		findViewById(R.id.update).setOnClickListener(this);
		findViewById(R.id.feed_back).setOnClickListener(this);
		findViewById(R.id.privacy).setOnClickListener(this);
		findViewById(R.id.condition).setOnClickListener(this);
		// When privacy settings are disabled the row is hidden instead of being left without a
		// listener.
		if (PrivacyConfig.getInstance().isSettingEnabled()) {
            findViewById(R.id.privacy_setting).setOnClickListener(this);
        } else {
            findViewById(R.id.privacy_setting).setVisibility(View.GONE);
        }
		findViewById(R.id.back).setOnClickListener(this);
		// The "new" badge shows only if UpgradeManager flags an upgrade and the cached server code
		// is larger than FitApp.getAppUid(); since the getInt default is getAppUid() itself, an
		// empty cache compares equal, not greater, and the badge stays hidden.
		if (UpgradeManager.getInstance().isUpgrade()
				&& PreferenceHelper.getMultiProcessPrefs("sp_file_upgrade")
				.getInt("versoin_code_from_server", FitApp.getAppUid()) > FitApp.getAppUid()) {
			findViewById(R.id.update_new).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.update_new).setVisibility(View.GONE);
		}
		((TextView) findViewById(R.id.ver_code)).setText("Ver " + FitApp.getAppChannel());
	}

	/**
	 * Opens the About screen from any Context; the slide-in transition is applied only when that
	 * context is an Activity, because overridePendingTransition is an Activity method.
	 */
	public static void start(Context context) {
		context.startActivity(new Intent(context, AboutActivity.class));
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(R.anim.slide_in_right, android.R.anim
					.fade_out);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.back:
				onBackPressed();
				break;
			case R.id.update:
				StatisticsReporter.getInstance().uploadBehavior("c000_about_click_update");
				// Offline taps only show a network tip and leave all upgrade state untouched.
				if (NetworkUtils.isNetworkConnected(this)) {
					if (UpgradeManager.getInstance().isUpgrade()) {
						Logger.log("AboutActivity", "本地版本号: " + FitApp.getAppUid());
						// Same cached-version test as in onCreate; if the cache no longer shows a
						// newer build, the upgrade flag is cleared so the next tap goes through
						// checkVersion instead.
						if (PreferenceHelper.getMultiProcessPrefs("sp_file_upgrade")
								.getInt("versoin_code_from_server", FitApp.getAppUid()) > FitApp
								.getAppUid()) {
							showUpdateDialog();
						} else {
							UpgradeManager.getInstance().setUpgrade(false);
							Toast.makeText(this, getResources().getString(R.string.update), Toast
									.LENGTH_SHORT).show();
						}
					} else {
						// Without an upgrade flag, UpgradeManager is asked directly and the
						// reported code is compared with the local one, e.g. 42 against a local 41
						// shows the dialog while 41 against 41 only shows the toast.
						UpgradeManager.getInstance().checkVersion(new UpgradeManager.UpgradeListener() {
							@Override
							public void onNewVersion(String apkUrl, int versonCode) {
                                if (versonCode > FitApp.getAppUid()) {
                                    showUpdateDialog();
                                } else {
									Toast.makeText(AboutActivity.this, getResources().getString(R.string
											.update), Toast
											.LENGTH_SHORT).show();
                                }
							}

							@Override
							public void onLatestVersion() {
								Toast.makeText(AboutActivity.this, getResources().getString(R.string
										.update), Toast
										.LENGTH_SHORT).show();
							}

							@Override
							public void onRequestFailed() {

							}
						});
					}
				} else {
					Toast.makeText(this, getResources().getString(R.string.net_work_tip), Toast
							.LENGTH_SHORT).show();
				}
				break;
			case R.id.feed_back:
				StatisticsReporter.getInstance().uploadBehavior("c000_about_click_advice");
				FeedbackActivity.start(this);
				break;
			case R.id.privacy:
				StatisticsReporter.getInstance().uploadBehavior("c000_about_click_privacy");
				LegalLinks.openPrivacy(AboutActivity.this);
				break;
			case R.id.condition:
				LegalLinks.openTerms(AboutActivity.this);
				break;
			case R.id.privacy_setting:
				GDPRSettingActivity.start(this);
				break;
		}
	}

	/**
	 * Builds the update prompt from dialog_update with this activity as its callback, reports the
	 * display, and puts UpgradeManager's update text into R.id.message only when that text is
	 * non-empty, otherwise leaving the layout's own text.
	 */
	private void showUpdateDialog() {
		ConfirmDialog dialog = new ConfirmDialog(this, R.layout.dialog_update);
		String dialogContent = UpgradeManager.getInstance().getUpdateMessage();
		dialog.setNotifyOnDismiss(false);
		dialog.setCallback(this);
		StatisticsReporter.getInstance().uploadBehavior("a000_update_show");
		dialog.show();

		if (!TextUtils.isEmpty(dialogContent)) {
			dialog.showTextById(dialogContent, R.id.message);
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(0, R.anim.slide_out_right);
	}

	@Override
	public void onSure() {
		AppInfo.openStore(FitApp.getInstance(),
				"market://details?id=" + FitApp.getInstance().getPackageName(),
				"https://play.google.com/store/apps/details?id=" + FitApp.getInstance()
						.getPackageName());
		StatisticsReporter.getInstance().uploadBehavior("c000_update_click_update");
	}

	@Override
	public void onCancel() {
		PreferenceHelper.getMultiProcessPrefs("sp_file_upgrade").edit().putBoolean
				("is_cancel_upgrade", true).apply();
		StatisticsReporter.getInstance().uploadBehavior("c000_update_click_cancel");
	}

}
