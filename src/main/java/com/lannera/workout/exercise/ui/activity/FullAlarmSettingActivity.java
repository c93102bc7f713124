/*
 * A full-screen prompt that offers to create an exercise alarm, with the time picker preset to
 * 20:00. Tapping set builds an alarm task from the picked hour and minute, runs it and closes.
 * Tapping later or pressing back just closes. Each of these three exits first sets a shared
 * preference flag through markGuideShown, which isGuideShown reads back, and each reports a
 * behavior event.
 */
package com.lannera.workout.exercise.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.analytics.StatisticsReporter;
import com.lannera.workout.exercise.model.AlarmTask;
import com.lannera.workout.exercise.tools.util.PreferenceHelper;
import com.lannera.workout.exercise.ui.widget.TimePickerView;

public class FullAlarmSettingActivity extends Activity implements View.OnClickListener {

	private TimePickerView timePicker;

	public static void start(Activity activity){
		activity.startActivity(new Intent(activity, FullAlarmSettingActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// From Lollipop the layout draws behind a transparent status bar, and from M the
		// light-status-bar flag is added so the status icons stay readable on a light background.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().getDecorView().setSystemUiVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR :
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			getWindow().setStatusBarColor(Color.TRANSPARENT);
		}

		setContentView(R.layout.activity_full_alarm_setting);
		bindViews();
		initDefaultTime();
	}


	@Override
	protected void onResume() {
		super.onResume();
		StatisticsReporter.getInstance().uploadBehaviorImmediately("f000_start_show_setclock_success");
	}


	private void bindViews() {
		timePicker = (TimePickerView) findViewById(R.id.time_picker);
		findViewById(R.id.set_btn).setOnClickListener(this);
		findViewById(R.id.later_btn).setOnClickListener(this);
	}

	private void initDefaultTime() {
		timePicker.setHour(20);
		timePicker.setMinute(0);
	}

	@Override
	public void onBackPressed() {
		markGuideShown();
		StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_start_click_laterclock");
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.set_btn:
				markGuideShown();

				StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_start_click_setclock");
				// The time string is not zero-padded, so the default 20 and 0 gives "20:0".
				AlarmTask.forCreate(timePicker.getHour() + ":" + timePicker.getMinute(), true, 127, "alarm_exercise").run();
				finish();

				break;
			case R.id.later_btn:
				StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_start_click_laterclock");

                markGuideShown();
				finish();
				break;
		}
	}

	/**
	 * Static, so other code can record or query the flag without an instance of this activity.
	 */
	public static void markGuideShown() {
		PreferenceHelper.of("sp_alarm_guide_data").putBoolean2("alarm_guide_has_show", true);
	}

	public static boolean isGuideShown() {
		return PreferenceHelper.of("sp_alarm_guide_data").getBooleanWithDefault("alarm_guide_has_show", false);
	}

}
