/*
 * Lets the user create or edit a workout reminder by picking a time and a set of weekdays. An
 * AlarmBean passed in the "data" extra puts the screen into edit mode; without one the pickers
 * start at 20:00 with every day selected. Saving hands the result to AlarmTask, which runs
 * asynchronously while the activity finishes at once. Leaving with unsaved changes opens a
 * ConfirmDialog whose onSure closes without saving and whose onCancel keeps the user on the
 * screen.
 */
package com.lannera.workout.exercise.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.analytics.StatisticsReporter;
import com.lannera.workout.exercise.model.AlarmTask;
import com.lannera.workout.exercise.model.bean.AlarmBean;
import com.lannera.workout.exercise.tools.base.BaseActivity;
import com.lannera.workout.exercise.tools.util.DateUtils;
import com.lannera.workout.exercise.tools.util.Logger;
import com.lannera.workout.exercise.ui.widget.ConfirmDialog;
import com.lannera.workout.exercise.ui.widget.TimePickerView;
import com.lannera.workout.exercise.ui.widget.WeekdayPickerView;

public class AlarmSettingActivity extends BaseActivity implements View.OnClickListener,
		ConfirmDialog.DialogCallback {

	private TimePickerView timePicker;
	private WeekdayPickerView weekdayPicker;
	private ConfirmDialog confirmDialog;

	/**
	 * Alarm being edited, or null for a new one; this null check picks both the save path and the
	 * unsaved-changes test in onBackPressed.
	 */
	private AlarmBean alarm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_setting);
		// alarm is only assigned when the extra exists, so start(), which sends no extra, leaves
		// it null.
		if (getIntent().getParcelableExtra("data") != null) {
			alarm = getIntent().getParcelableExtra("data");
		}
		timePicker = findViewById(R.id.time_picker);
		weekdayPicker = findViewById(R.id.weekday_picker);

		confirmDialog = new ConfirmDialog(this, R.layout.dialog_save);
		confirmDialog.setCallback(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);

		if (alarm != null) {
			timePicker.setTime(alarm.time);
			weekdayPicker.setWeekDays(alarm.weekDays);
		} else {
			// Default of 20:00 in the same unpadded "H:m" form the save path produces;
			// onBackPressed relies on hour 20 and minute 0 to treat a new alarm as untouched.
			timePicker.setTime("20:0");
			weekdayPicker.selectAll();
		}
	}

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, AlarmSettingActivity.class));
		activity.overridePendingTransition(R.anim.slide_in_right, android.R.anim.fade_out);
	}

	/**
	 * Edit entry point; the bean travels as a Parcelable extra, so the activity works on an
	 * unparcelled instance, not on the caller's object.
	 */
	public static void startForEdit(Activity activity, AlarmBean data) {
		activity.startActivity(new Intent(activity, AlarmSettingActivity.class).putExtra("data",
				data));
		activity.overridePendingTransition(R.anim.slide_in_right, android.R.anim.fade_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				onBackPressed();
				break;
			case R.id.btn_save:
				StatisticsReporter.getInstance().uploadBehavior("c000_reminder_click_save", "", "",
						"", "", timePicker.getHour() + ":" + timePicker.getMinute() + "," + DateUtils
								.toWeekdayBits(weekdayPicker.getWeekDays()));
				// A weekday mask of 0 means no day is chosen; the toast shows and break skips
				// finish(), so the user stays on the screen.
				if (weekdayPicker.getWeekDays() == 0) {
					Toast.makeText(this, R.string.alarmdays_no_set_tip, Toast.LENGTH_SHORT).show();
					break;
				} else if (alarm == null) {
					// Time is built unpadded, e.g. hour 7 and minute 5 become "7:5".
					AlarmTask.forCreate(timePicker.getHour() + ":" + timePicker.getMinute(), true,
							weekdayPicker.getWeekDays(), "alarm_exercise").runAsync();
				} else {
					alarm.time = timePicker.getHour() + ":" + timePicker.getMinute();
					alarm.weekDays = weekdayPicker.getWeekDays();
					alarm.enabled = true;
                    Logger.log("alarm", "提醒日期: "+alarm.weekDays);
					// Editing always re-enables the alarm, and finish() follows runAsync
					// immediately, so the activity does not wait for the write.
					AlarmTask.forUpdate(alarm).runAsync();
				}
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// A new alarm counts as unchanged only while the picker reads 20:00, while an edited one
		// needs both the "H:m" string and the weekday mask to match the stored bean; anything else
		// asks for confirmation.
		if (alarm == null && timePicker.getHour() == 20 && timePicker.getMinute() == 0) {
			finish();
			overridePendingTransition(0, R.anim.slide_out_right);
		} else if (alarm != null && alarm.time.equals(timePicker.getHour() + ":" + timePicker
				.getMinute()) && alarm.weekDays == weekdayPicker.getWeekDays()) {
			finish();
			overridePendingTransition(0, R.anim.slide_out_right);
		} else {
			confirmDialog.show();
			StatisticsReporter.getInstance().uploadBehavior("f000_reminder_show_editbullet");
		}
	}

	@Override
	public void onSure() {
		StatisticsReporter.getInstance().uploadBehavior("c000_reminder_click_editbullet_yes");
		finish();
		overridePendingTransition(0, R.anim.slide_out_right);
	}

	@Override
	public void onCancel() {
		StatisticsReporter.getInstance().uploadBehavior("c000_reminder_click_editbullet_no");
	}

}
