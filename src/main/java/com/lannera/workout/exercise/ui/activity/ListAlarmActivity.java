/*
 * Lists reminders and supports bulk deletion. Each onResume runs an AlarmTask that loads every
 * alarm and hands the list to the ReminderRecycleView through onProgress. The list reports
 * selection and mode changes back to this activity. These toggle the choose-all icon and swap the
 * add button for an edit board with a cancel button. Delete opens a confirm dialog; its onSure
 * runs a sync task on the selected alarms and removes the list that task reports from the shown
 * data.
 */
package com.lannera.workout.exercise.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.analytics.StatisticsReporter;
import com.lannera.workout.exercise.model.AlarmTask;
import com.lannera.workout.exercise.model.bean.AlarmBean;
import com.lannera.workout.exercise.tools.base.BaseActivity;
import com.lannera.workout.exercise.tools.observer.TaskObserver;
import com.lannera.workout.exercise.ui.widget.ConfirmDialog;
import com.lannera.workout.exercise.ui.widget.ReminderRecycleView;
import com.lannera.workout.exercise.ui.widget.SelectableRecyclerView;

import java.util.List;

public class ListAlarmActivity extends BaseActivity
        implements View.OnClickListener,
        TaskObserver,
        ConfirmDialog.DialogCallback,
        SelectableRecyclerView.SelectionListener {

    private ReminderRecycleView reminderList;
    private ConfirmDialog deleteDialog;
    private TextView toolbarTitle;
    /**
     * True means the next choose-all press selects everything. It becomes false once every item is
     * selected, so the next press deselects. Only onSelectionChanged changes it.
     */
    private boolean chooseAllEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list_alarm);

        reminderList = (ReminderRecycleView) findViewById(R.id.reminder_recycleview);
        reminderList.setSelectionListener(this);
        // Created once and reused for every delete. Its buttons call this activity's onSure and
        // onCancel.
        deleteDialog = new ConfirmDialog(this, R.layout.dialog_delete);
        deleteDialog.setCallback(this);
        findViewById(R.id.add_alarm).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.choose_all).setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);
        toolbarTitle = (TextView) findViewById(R.id.app_toolbar_title);
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ListAlarmActivity.class));
        activity.overridePendingTransition(R.anim.slide_in_right, android.R.anim.fade_out);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Alarms are reloaded on every resume so ones added in AlarmSettingActivity appear on
        // return. The results arrive in onProgress.
        AlarmTask.forLoadAll()
                .addObserver(this)
                .run();
    }

    /**
     * The casts here rely on the task passing an Integer on failure, an AlarmBean on success and a
     * List of AlarmBean on progress.
     */
    @Override
    public void onFailure(Object result) {
        onIntegerResult((Integer) result);
    }

    public void onIntegerResult(Integer result) {
        // do nothing at present
    }

    @Override
    public void onSuccess(Object result) {
        onAlarmResult((AlarmBean) result);
    }

    public void onAlarmResult(AlarmBean result) {
        // do nothing at present
    }

    @Override
    public void onProgress(Object result) {
        setAlarms((List<AlarmBean>) result);
    }

    public void setAlarms(List<AlarmBean> result) {
        // setData replaces the data, and notifyDataSetChanged redraws the whole list.
        reminderList.setData(result);
        reminderList.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // In multi-select mode, back clears the selection and leaves that mode instead of closing
        // the screen.
        if (reminderList.isMultiMode()) {
            reminderList.deselectAll();
            reminderList.exitMultiMode();
        } else {
            finish();
            overridePendingTransition(0, R.anim.slide_out_right);
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.cancel:
                StatisticsReporter.getInstance().uploadBehavior("c000_reminder_click_cancel");
                // The cancel button is visible only in multi-select mode (see onModeChanged).
                reminderList.exitMultiMode();
                break;
            case R.id.add_alarm:
                StatisticsReporter.getInstance().uploadBehavior("c000_reminder_click_add");
                AlarmSettingActivity.start(this);
                break;
            case R.id.choose_all:
                StatisticsReporter.getInstance().uploadBehavior("c000_reminder_click_chooseall");
                // Chooses between select and deselect from the flag that onSelectionChanged keeps
                // in step with the icon.
                if (chooseAllEnabled) {
                    reminderList.selectAll();
                } else {
                    reminderList.deselectAll();
                }
                break;
            case R.id.delete:
                StatisticsReporter.getInstance().uploadBehavior("c000_reminder_click_delete");
                // With a null or empty selection, only a tip is shown and the dialog is not
                // opened.
                if (reminderList.getSelectedList() == null || reminderList.getSelectedList().size() == 0) {
                    Toast.makeText(ListAlarmActivity.this, getString(R.string.select_tip), Toast.LENGTH_SHORT).show();
                } else {
                    deleteDialog.show();
                }
                break;
        }

    }

    @Override
    public void onSelectionChanged(int selectedCount, int allItemCount) {
        // For example, 3 of 3 selected switches to the deselect icon and sets the flag false,
        // while 2 of 3 shows choose-all. An empty list with nothing selected also counts as all
        // selected, since 0 == 0.
        if (selectedCount == allItemCount) {
            chooseAllEnabled = false;
            ((ImageView) findViewById(R.id.choose_all)).setImageResource(R.drawable.all_deselcted);
        } else {
            chooseAllEnabled = true;
            ((ImageView) findViewById(R.id.choose_all)).setImageResource(R.drawable.alarm_choose_all);
        }
    }

    @Override
    public void onModeChanged(int mode) {
        // Mode 0 is normal browsing. Any other value is treated as multi-select mode and is
        // reported as a page view.
        if (mode == 0) {
            findViewById(R.id.edit_board).setVisibility(View.GONE);
            findViewById(R.id.add_alarm).setVisibility(View.VISIBLE);
            findViewById(R.id.cancel).setVisibility(View.GONE);
        } else {
            StatisticsReporter.getInstance().uploadBehavior("f000_reminder_show_deletepage");
            findViewById(R.id.edit_board).setVisibility(View.VISIBLE);
            findViewById(R.id.add_alarm).setVisibility(View.GONE);
            findViewById(R.id.cancel).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSure() {
        // The sync task receives the current selection. The list it reports through onProgress is
        // removed from the shown data, the selection is cleared and the list is redrawn.
        AlarmTask.forSync(reminderList.getSelectedList())
                .addObserver(new TaskObserver() {
                    @Override
                    public void onFailure(Object result) {
                        onIntegerResult((Integer) result);
                    }

                    public void onIntegerResult(Integer result) {
                        // do nothing at present
                    }

                    @Override
                    public void onSuccess(Object result) {
                        onAlarmResult((AlarmBean) result);
                    }

                    public void onAlarmResult(AlarmBean result) {
                        // do nothing at present
                    }

                    @Override
                    public void onProgress(Object result) {
                        setAlarms((List<AlarmBean>) result);
                    }

                    public void setAlarms(List<AlarmBean> result) {
                        // removeAll drops every shown entry equal to an element of the reported
                        // list.
                        reminderList.getDataList().removeAll(result);
                        reminderList.clearSelection();
                        reminderList.getAdapter().notifyDataSetChanged();
                    }
                })
                .run();
    }

    /**
     * Closing the delete dialog with cancel changes nothing; the selection and the mode stay as
     * they were.
     */
    @Override
    public void onCancel() {

    }
}
