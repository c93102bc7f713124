/*
 * Shows the settings menu and routes each entry to its screen, sending an analytics event for each
 * choice. start() can flag that the screen was opened from a goal notification; then onCreate
 * opens goal setup at once if no weekly goal exists. A red dot on the reminder entry is driven by
 * a flag in the "sp_default_main_process" preferences. It stays until the user opens reminders or
 * the full-screen alarm guide has been shown.
 */
package com.lannera.workout.exercise.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cs.bd.infoflow.sdk.InfoFlowSdk;
import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.analytics.StatisticsReporter;
import com.lannera.workout.exercise.guide.RateGuideHelper;
import com.lannera.workout.exercise.guide.WeeklyGoalProgress;
import com.lannera.workout.exercise.tools.util.PreferenceHelper;

public class SettingActivity extends Activity implements View.OnClickListener {

    /**
     * Read from the intent in onCreate. It is only used there to decide whether to jump to goal
     * setup.
     */
    private boolean fromSetGoalNotify = false;

    public static void start(Context context) {
        start(context, false);
    }

    public static void start(Context context, boolean fromSetGoal) {
        Intent intent = new Intent(context, SettingActivity.class);
        intent.putExtra("key_is_from_set_goal_notify", fromSetGoal);
        context.startActivity(intent);
        // The custom transition can only be applied when the caller is an Activity. Other contexts
        // get the default animation.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, android.R.anim.fade_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.target).setOnClickListener(this);
        findViewById(R.id.reminder).setOnClickListener(this);
        findViewById(R.id.about).setOnClickListener(this);
        findViewById(R.id.support_us).setOnClickListener(this);
        findViewById(R.id.instant_widget).setOnClickListener(this);

        // A commerce event is sent each time the screen is created, separate from the behavior
        // events sent on clicks.
        StatisticsReporter.getInstance().uploadCommerce("cp_local_entrance_f000");

        fromSetGoalNotify = getIntent().getBooleanExtra("key_is_from_set_goal_notify", false);
        // Only a launch from the goal notification with no weekly goal opens goal setup on top of
        // this screen. With a goal set, the menu is shown as usual.
        if (fromSetGoalNotify) {
            if (!WeeklyGoalProgress.hasWeeklyGoal()) {
                GoalSettingActivity.start(this);
            }
        }

        if(shouldShowReminderRedPoint()) {
            findViewById(R.id.reminder_circle).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.target:
                StatisticsReporter.getInstance().uploadBehavior("c000_sidebar_click_goal");
                // Opens goal details when a weekly goal exists. Otherwise it opens goal setup, the
                // same check onCreate uses.
                if (WeeklyGoalProgress.hasWeeklyGoal()) {
                    GoalDetailActivity.start(SettingActivity.this);
                } else {
                    GoalSettingActivity.start(SettingActivity.this);
                }
                break;
            case R.id.reminder:
                StatisticsReporter.getInstance().uploadBehavior("c000_sidebar_click_reminder");
                ListAlarmActivity.start(SettingActivity.this);
                // The flag is saved before the dot is hidden, so later visits also leave it
                // hidden.
                markReminderRedPointShown();
                findViewById(R.id.reminder_circle).setVisibility(View.GONE);
                break;
            case R.id.instant_widget:
                InfoFlowSdk.getInstance(this).open(this);
                StatisticsReporter.getInstance().uploadCommerce("cp_local_entrance_a000");
                break;
            case R.id.support_us:
                StatisticsReporter.getInstance().uploadBehavior("c000_setting_click_support");
                new RateGuideHelper().showSupportUsDialog(this);
                break;
            case R.id.about:
                StatisticsReporter.getInstance().uploadBehavior("c000_sidebar_click_about");
                AboutActivity.start(SettingActivity.this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    /**
     * Returns true only when the full-screen alarm guide has not been shown and the saved flag is
     * false or absent. For example, a fresh install with the guide unseen shows the dot.
     */
    private boolean shouldShowReminderRedPoint() {
        boolean fullScreenAlarmGuideShown = FullAlarmSettingActivity.isGuideShown();
        if(fullScreenAlarmGuideShown) {
            return false;
        }

        PreferenceHelper settingSp = PreferenceHelper.of("sp_default_main_process");
        if(settingSp.getBooleanWithDefault("setting_reminder_red_point", false)) {
            return false;
        }

        return true;
    }

    /**
     * Uses the same preference file and key that shouldShowReminderRedPoint reads.
     */
    private void markReminderRedPointShown() {
        PreferenceHelper settingSp = PreferenceHelper.of("sp_default_main_process");
        settingSp.putBoolean2("setting_reminder_red_point", true);
    }

}
