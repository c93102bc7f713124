/*
 * Editor for the weekly training goal: days per week and times per day, each picked in a scroll
 * view. loadSettings seeds the pickers from a pending next-week goal if one exists, otherwise from
 * the current goal, otherwise 3 and 3. Those seeded values are what save and back later compare
 * against. Saving writes the goal at once when none exists; otherwise a dialog asks whether the
 * change applies this week or next. Quitting goes through a popup menu and a confirm dialog. Each
 * exit goes through finishWithResult: OK after a save, CANCELED after leaving or quitting.
 */
package com.lannera.workout.exercise.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.analytics.StatisticsReporter;
import com.lannera.workout.exercise.guide.GoalSettingsStore;
import com.lannera.workout.exercise.tools.base.BaseActivity;
import com.lannera.workout.exercise.ui.widget.ConfirmDialog;
import com.lannera.workout.exercise.ui.widget.goal.GoalSelectScrollView;
import com.lannera.workout.exercise.ui.widget.training.CustomInfoPopupWindow;

public class GoalSettingActivity extends BaseActivity implements
        View.OnClickListener, CustomInfoPopupWindow.OnMenuClickListener {

    /**
     * Public and static so that GoalDetailActivity can match it in onActivityResult.
     */
    public static int requestCode = 1005;
    private GoalSelectScrollView daysView;
    private GoalSelectScrollView timesView;
    /**
     * Seeded values are 1-based counts and the pickers are 0-based, so the index is value minus 1;
     * for example, 3 days selects index 2.
     */
    private int selectedDays;
    private int selectedTimes;
    private View quitButton;
    private CustomInfoPopupWindow quitPopup;
    /**
     * Holds an open quit or save dialog so that back can dismiss it. The change dialog is not
     * stored here.
     */
    private ConfirmDialog currentDialog;
    /**
     * True only while the this-week/next-week change dialog is up; onBackPressed does nothing
     * while it is set.
     */
    private boolean dialogShowing;
    private final int defaultDays = 3;
    private final int defaultTimes = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_goal_setting);

        bindViews();
        loadSettings();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsReporter.getInstance().uploadBehavior("f000_goal_show_setting");
    }

    // initialize view
    private void bindViews() {
        daysView = (GoalSelectScrollView) findViewById(R.id.days_of_week_select_view);
        timesView = (GoalSelectScrollView) findViewById(R.id.times_of_day_select_view);
        quitButton = findViewById(R.id.quit_btn);
        quitButton.setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);

    }

    // load goal data
    private void loadSettings() {
        // A pending next-week goal takes precedence over the current one. The quit popup is only
        // built when some goal exists. Otherwise quitPopup stays null and the quit button is
        // hidden.
        if (GoalSettingsStore.hasNextGoal()){
            selectedDays = GoalSettingsStore.getNextDaysOfWeek();
            selectedTimes = GoalSettingsStore.getNextTimeOfDayIndex();
            quitButton.setVisibility(View.VISIBLE);
            quitPopup = new CustomInfoPopupWindow(this,getString(R.string.goal_delete_quit));
            quitPopup.setMenuListener(this);
        }else if (GoalSettingsStore.hasGoal()){
            selectedDays = GoalSettingsStore.getDaysOfWeek();
            selectedTimes = GoalSettingsStore.getTimeOfDayIndex();
            quitButton.setVisibility(View.VISIBLE);
            quitPopup = new CustomInfoPopupWindow(this,getString(R.string.goal_delete_quit));
            quitPopup.setMenuListener(this);
        }else{
            selectedDays = defaultDays;
            selectedTimes = defaultTimes;
            quitButton.setVisibility(View.GONE);
        }

        daysView.setSelectedIndex(selectedDays-1);
        timesView.setSelectedIndex(selectedTimes-1);

    }

    public static void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, GoalSettingActivity.class),requestCode);
        activity.overridePendingTransition(R.anim.slide_in_right, android.R.anim.fade_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.btn_save:
                // The event value joins the picked day count (position + 1) and the time-of-day
                // value from getCurrentValuePosition with "/", e.g. "3/…".
                StatisticsReporter.getInstance().uploadBehavior("c000_goal_click_save","","","","",(daysView.getCurrentPosition()+1) + "/" + timesView.getCurrentValuePosition());
                saveGoal();
                break;
            case R.id.quit_btn:
                quitPopup.showWithOffset(v,-v.getHeight()/3);
                break;
        }
    }

    // quit goal and show confirm dialog
    private void showQuitDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this, R.layout.dialog_goal_delete);
        dialog.setCallback(new ConfirmDialog.DialogCallback() {
            @Override
            public void onSure() {
                // The reported values are the current goal's days and time of day, replaced by the
                // next-week goal's values when one is pending.
                int day = GoalSettingsStore.getDaysOfWeek();
                int time = GoalSettingsStore.getTimeOfDay();
                if (GoalSettingsStore.hasNextGoal()){
                    day = GoalSettingsStore.getNextDaysOfWeek();
                    time = GoalSettingsStore.getNextTimeOfDay();
                }
                StatisticsReporter.getInstance().uploadBehavior("f000_goal_quit_success","","","","",day + "/" + time);
                // Both the current and the pending goal are cleared, and the pickers are reset to
                // 3 and 3. The screen then closes with RESULT_CANCELED, which GoalDetailActivity
                // does not act on.
                GoalSettingsStore.clearGoal();
                GoalSettingsStore.clearNextGoal();
                selectedDays = defaultDays;
                selectedTimes = defaultTimes;
                quitButton.setVisibility(View.GONE);
                daysView.setSelectedIndex(selectedDays-1);
                timesView.setSelectedIndex(selectedTimes-1);
                timesView.reset();
                currentDialog = null;
                finishWithResult(Activity.RESULT_CANCELED);
            }

            @Override
            public void onCancel() {
                currentDialog = null;
            }
        });
        dialog.show();
        currentDialog = dialog;
    }

    // save goal and show confirm dialog when change existed goal
    private void saveGoal() {
        // If a goal exists and both pickers still match the seeded values, nothing is written and
        // the screen just returns OK.
        if (GoalSettingsStore.hasGoal() && selectedDays == daysView.getCurrentPosition()+ 1 && selectedTimes == timesView.getCurrentPosition() + 1){
            finishWithResult(Activity.RESULT_OK);
        }else{
            // Three values are stored: the day count, the time-of-day value from the picker, and
            // the times-per-day count (position + 1).
            final int days = daysView.getCurrentPosition()+ 1;
            final int timeOfDay = timesView.getCurrentValuePosition();
            final int times = timesView.getCurrentPosition() + 1;

            // With no goal yet, the choice is applied at once and no this-week/next-week question
            // is asked.
            if (!GoalSettingsStore.hasGoal()){
                GoalSettingsStore.setGoal(days,timeOfDay,times);
                finishWithResult(Activity.RESULT_OK);
            }else{
                // In this dialog, sure applies the change now through setGoal, and cancel stores
                // it as next week's goal through setNextGoal. Both close with OK.
                ConfirmDialog dialog = new ConfirmDialog(this, R.layout.dialog_goal_change);

                dialog.setCallback(new ConfirmDialog.DialogCallback() {
                    @Override
                    public void onSure() {
                        // set goal for this week
                        dialogShowing = false;
                        GoalSettingsStore.setGoal(days,timeOfDay,times);
                        StatisticsReporter.getInstance().uploadBehavior("c000_goal_change_click_thisweek");
                        finishWithResult(Activity.RESULT_OK);
                    }

                    @Override
                    public void onCancel() {
                        // set next goal
                        dialogShowing = false;
                        GoalSettingsStore.setNextGoal(days,timeOfDay,times);
                        StatisticsReporter.getInstance().uploadBehavior("c000_goal_change_click_nextweek");
                        finishWithResult(Activity.RESULT_OK);
                    }
                });

                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Returns true for every key-down and for any back-key event, so those
                        // keys are consumed. Together with setCanceledOnTouchOutside(false), the
                        // dialog can only be closed through its two buttons.
                        return event.getAction() == KeyEvent.ACTION_DOWN || keyCode == KeyEvent.KEYCODE_BACK;
                    }
                });

                dialog.setCanceledOnTouchOutside(false);
                // Set before show so that a back press arriving while the dialog is up is ignored
                // by onBackPressed.
                dialogShowing = true;

                dialog.show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In order: ignore back while the change dialog is up; close an open quit or save dialog;
        // leave with CANCELED if the pickers still match the seeded values; otherwise ask whether
        // to discard the changes.
        if (!dialogShowing){
            if (currentDialog != null){
                currentDialog.dismiss();
                currentDialog = null;
            }else if (selectedDays== daysView.getCurrentPosition()+ 1 && selectedTimes == timesView.getCurrentPosition() + 1){
                finishWithResult(Activity.RESULT_CANCELED);
            }else{
                showSaveDialog();
            }
        }
    }

    /**
     * Sure discards the edits and leaves with CANCELED. Cancel keeps the user on the screen.
     */
    private void showSaveDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this, R.layout.dialog_save);
        dialog.setCallback(new ConfirmDialog.DialogCallback() {
            @Override
            public void onSure() {
                currentDialog = null;
                finishWithResult(Activity.RESULT_CANCELED);
            }

            @Override
            public void onCancel() {
                currentDialog = null;
            }
        });

        dialog.show();
        currentDialog = dialog;
    }

    private void finishWithResult(int code){
        // The result is set before finish so that the caller receives it.
        setResult(code);
        finish();
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    @Override
    public void onMenuClick() {
        StatisticsReporter.getInstance().uploadBehavior("c000_goal_setting_click_quit");
        showQuitDialog();

    }
}
