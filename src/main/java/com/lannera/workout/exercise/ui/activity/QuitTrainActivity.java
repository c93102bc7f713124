/*
 * Shows a feedback screen after the user leaves a training session and reports which of four
 * answers they picked. start() puts the course and the index of the action the user stopped on
 * into intent extras, and onCreate reads them back after logging that the screen was shown.
 * Tapping any answer sends one click event tagged with the course and a 1-based action number,
 * then closes the screen. The back key closes it with the same slide-out animation but sends no
 * click event.
 */
package com.lannera.workout.exercise.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.analytics.StatisticsReporter;
import com.lannera.workout.exercise.model.bean.CourseInfo;

public class QuitTrainActivity extends AppCompatActivity implements View.OnClickListener {

    private CourseInfo courseInfo;
    /**
     * Zero-based index of the action the user stopped on. It is reported 1-based in onClick.
     */
    private int actionNumber;

    /**
     * The extra keys used here must match the ones readIntentExtras reads back.
     */
    public static void start(Activity activity, CourseInfo courseInfo, int actionNumber) {
        Intent intent = new Intent(activity, QuitTrainActivity.class);
        intent.putExtra("course_info", courseInfo);
        intent.putExtra("action_number", actionNumber);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, android.R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quit_train);

        // Sent once per screen creation, before any answer is chosen.
        StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_trainingdata_exitfeedback_success");

        bindClickListeners();
        readIntentExtras();
    }

    private void bindClickListeners() {
        findViewById(R.id.hard_btn).setOnClickListener(this);
        findViewById(R.id.easy_btn).setOnClickListener(this);
        findViewById(R.id.exploring_btn).setOnClickListener(this);
        findViewById(R.id.unlike_btn).setOnClickListener(this);
    }

    /**
     * onClick depends on courseInfo, so the "course_info" extra has to be present.
     */
    private void readIntentExtras() {
        courseInfo = getIntent().getParcelableExtra("course_info");
        actionNumber = getIntent().getIntExtra("action_number", 0);
    }

    @Override
    public void onClick(View v) {
        // hard = 1, easy = 2, exploring = 3, unlike = 4
        String statisticstType = "1";
        // Any view id other than the four answer buttons falls back to type "1".
        switch (v.getId()) {
            case R.id.hard_btn:
                statisticstType = "1";
                break;
            case R.id.easy_btn:
                statisticstType = "2";
                break;
            case R.id.exploring_btn:
                statisticstType = "3";
                break;
            case R.id.unlike_btn:
                statisticstType = "4";
                break;
            default:
                statisticstType = "1";
                break;
        }
        // The action index is shifted to 1-based. For example, course id 12 with actionNumber 2
        // gives "12/3".
        String extra = courseInfo.getId() + "/"
                + (actionNumber + 1);

        StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_trainingdata_exitfeedback_click", "", "",
                statisticstType, "", extra);

        closeWithAnimation();
    }

    @Override
    public void onBackPressed() {
        closeWithAnimation();
    }

    /**
     * finish() comes before overridePendingTransition so the slide-out replaces the default exit
     * animation.
     */
    private void closeWithAnimation() {
        finish();
        overridePendingTransition(0, R.anim.slide_out_right);
    }
}
