/*
 * Shows progress toward the current weekly training goal. onCreate binds the views and creates a
 * GoalSettingsStore with this activity as its callback. Each onResume closes the screen if no goal
 * exists; otherwise it asks the store to load goals asynchronously. The results come back through
 * onGoalsLoaded, which switches to the main thread and fills the views. The edit button opens
 * GoalSettingActivity for a result, and an OK result from it closes this screen too.
 */
package com.lannera.workout.exercise.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.analytics.StatisticsReporter;
import com.lannera.workout.exercise.guide.GoalSettingsStore;
import com.lannera.workout.exercise.guide.WeeklyGoalProgress;
import com.lannera.workout.exercise.tools.base.BaseActivity;
import com.lannera.workout.exercise.ui.widget.goal.GoalWeekProgressView;
import com.lannera.workout.exercise.ui.widget.progress.GoalProgressbar;

import java.util.List;

public class GoalDetailActivity extends BaseActivity implements View.OnClickListener,
        GoalSettingsStore.GoalDataCallback {

    private TextView trainDayLeft;
    private TextView todayTrainPercent;
    private GoalWeekProgressView weekProgress;
    private TextView todayGroupLeft;
    private GoalProgressbar progressBar;
    /**
     * Created in onCreate before any onResume, so loadGoalsAsync always has a store to call.
     */
    private GoalSettingsStore goalManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_goal_detail);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.edit).setOnClickListener(this);
        trainDayLeft = (TextView) findViewById(R.id.train_day_left);
        todayTrainPercent = (TextView) findViewById(R.id.today_train_percent);
        weekProgress = (GoalWeekProgressView) findViewById(R.id.goal_week_progress_widget);
        todayGroupLeft = (TextView) findViewById(R.id.today_group_left);
        progressBar = (GoalProgressbar) findViewById(R.id.progress_bar);

        goalManager = new GoalSettingsStore(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on each resume, including the return from GoalSettingActivity. Its quit path
        // finishes with RESULT_CANCELED, which onActivityResult ignores.
        if (!GoalSettingsStore.hasGoal()){
            finish();
            return;
        }

        StatisticsReporter.getInstance().uploadBehavior("f000_goal_show_detail");

        // A reload on each resume picks up a goal that was edited while this screen was hidden.
        goalManager.loadGoalsAsync();

    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, GoalDetailActivity.class));
        activity.overridePendingTransition(R.anim.slide_in_right, android.R.anim.fade_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.edit:
                StatisticsReporter.getInstance().uploadBehavior("c000_goal_click_edit");
                // GoalSettingActivity.start uses startActivityForResult with
                // GoalSettingActivity.requestCode, so its result arrives in onActivityResult
                // below.
                GoalSettingActivity.start(this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A saved goal comes back as RESULT_OK, and this screen closes instead of refreshing
        // itself.
        if (requestCode == GoalSettingActivity.requestCode && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // Called after finish so that the exit slides out to the right, mirroring the slide-in
        // used by start.
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    @Override
    public void onGoalsLoaded(final List goals, final int daysOfWeek, final int timeOfDay) {
        // The store delivers on its background handler; the views are set on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showGoals(goals, daysOfWeek, timeOfDay);
            }
        });
    }

    /**
     * The week widget gets the raw goal list. WeeklyGoalProgress works out remaining days, today's
     * percent and remaining sessions today; note that its constructor takes timeOfDay before
     * daysOfWeek, the reverse of the callback order. Today's percent drives both the progress bar
     * and its text, and the sessions left are formatted into a string resource.
     */
    private void showGoals(List goals, int daysOfWeek, int timeOfDay) {
        weekProgress.updateWeekProgress(goals,daysOfWeek);
        WeeklyGoalProgress weekGoals = new WeeklyGoalProgress(goals,timeOfDay,daysOfWeek);
        trainDayLeft.setText(weekGoals.remainingDays()+"");
        progressBar.setProgress(weekGoals.todayPercent());
        todayTrainPercent.setText(""+weekGoals.todayPercent());
        todayGroupLeft.setText(String.format(getResources().getString(R.string.goal_today_training_time_left),weekGoals.remainingToday()));
    }
}
