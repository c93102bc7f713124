/*
 * Shows the total minutes and kcal of a finished training camp and a dialog offering to build a
 * new plan, restart the plan or quit. Back, the continue button and the back button all toggle the
 * dialog, and any dismissal of the dialog finishes the screen. Building a new plan deletes the
 * camp from the database and opens plan creation only after the delete has finished. Restarting
 * broadcasts and saves a train day of 0 for the camp, so listening screens reset their progress.
 */
package com.lannera.workout.exercise.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.analytics.StatisticsReporter;
import com.lannera.workout.exercise.database.DatabaseHelper;
import com.lannera.workout.exercise.course.CoursePlanNotifier;
import com.lannera.workout.exercise.course.TrainingPlanHelper;
import com.lannera.workout.exercise.model.bean.TrainCamp;
import com.lannera.workout.exercise.tools.base.BaseActivity;
import com.lannera.workout.exercise.ui.widget.PlanFinishDialog;

/**
 * 计划训练营全部完成界面<br>
 */
public class PlanTrainAllFinishActivity extends BaseActivity
    implements DialogInterface.OnDismissListener, View.OnClickListener, PlanFinishDialog.PlanChoiceListener {

  private PlanFinishDialog finishDialog;
  private TextView minuteView, kcalView;

  private TrainCamp trainCamp;

  public static void start(Context context, TrainCamp trainCamp) {
    Intent intent = new Intent(context, PlanTrainAllFinishActivity.class);
    // The extra key "trainCamp" must match the one read in initDialog.
    intent.putExtra("trainCamp", trainCamp);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_plan_train_all_finish);
    initViews();
    initDialog();
  }

  private void initViews() {
    findViewById(R.id.tv_continue).setOnClickListener(this);
    findViewById(R.id.back).setOnClickListener(this);
    minuteView = (TextView) findViewById(R.id.tv_minute);
    kcalView = (TextView) findViewById(R.id.tv_kcal);
  }

  private void initDialog() {
    finishDialog = new PlanFinishDialog(this);
    finishDialog.setListener(this);
    finishDialog.setOnDismissListener(this);

    // The camp is required here; its time and kcal are shown as plain numbers.
    trainCamp = getIntent().getParcelableExtra("trainCamp");
    minuteView.setText(trainCamp.getTotalTime() + "");
    kcalView.setText(trainCamp.getKcal() + "");

    StatisticsReporter.getInstance()
        .uploadBehavior("f000_myplan_complete_alltraining", "", "", "", "",
            trainCamp.getName());
  }

  @Override
  public void onClick(View v) {
    // Both buttons go through onBackPressed, so each one toggles the dialog.
    onBackPressed();
  }

  @Override
  public void onBuildNewPlan() {
    StatisticsReporter.getInstance()
        .uploadBehavior("c000_myplan_completeall_buildnew", "", "", "", "",
            trainCamp.getName());
    // Plan creation opens and this screen finishes only in the delete callback, after the camp has
    // been removed.
    DatabaseHelper.getInstance(this).deleteCamp(trainCamp.getCode(), new DatabaseHelper.OnDeleteListener() {
      @Override
      public void onDeleted() {
        CustomFitnessPlanActivity.start(PlanTrainAllFinishActivity.this, 1);
        finish();
      }
    });
  }

  @Override
  public void onRestartPlan() {
    CoursePlanNotifier.sendPlanUpdate(this, trainCamp.getCode(), 0);
    TrainingPlanHelper.saveProgress(trainCamp, 0);
    StatisticsReporter.getInstance()
        .uploadBehavior("c000_myplan_completeall_restart", "", "", "", "",
            trainCamp.getName());
    finish();
  }

  @Override
  public void onQuit() {
    StatisticsReporter.getInstance()
        .uploadBehavior("c000_myplan_completeall_quit", "", "", "", "",
            trainCamp.getName());
    finish();
  }

  @Override
  public void onBackPressed() {
    // A second back press, while the dialog is showing, dismisses it, which in turn finishes the
    // screen through onDismiss.
    if (finishDialog.isShowing()) {
      finishDialog.dismiss();
    } else {
      finishDialog.show();
    }
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    // Every dismissal ends this screen, whether it comes from a dialog choice or from back.
    finish();
  }
}
