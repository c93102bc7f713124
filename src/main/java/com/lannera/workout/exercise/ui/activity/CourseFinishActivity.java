/*
 * Shows the summary after a course is completed and records the result. loadData reads the course
 * from the intent and adds its duration and calories to the training totals. It then raises the
 * completion count, may jump to a plan-complete screen on the last day of a custom plan, and saves
 * the record. A finish-screen ad is loaded through FinishAdLoader, whose listener this activity
 * holds from loadData until onDestroy. onShown puts the ad view in the container, and onClicked or
 * the close button removes it. Leaving by either button or by back opens
 * TrainFinishedAlarmActivity before closing.
 */
package com.lannera.workout.exercise.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.ad.finish.FinishAdLoader;
import com.lannera.workout.exercise.ad.finish.FinishAdManager;
import com.lannera.workout.exercise.ad.view.AdLayout;
import com.lannera.workout.exercise.analytics.StatisticsReporter;
import com.lannera.workout.exercise.guide.RateGuideHelper;
import com.lannera.workout.exercise.course.TrainingRecordHelper;
import com.lannera.workout.exercise.model.CountRecordManager;
import com.lannera.workout.exercise.model.TrainingRecord;
import com.lannera.workout.exercise.model.bean.CourseInfo;
import com.lannera.workout.exercise.model.bean.TrainCamp;
import com.lannera.workout.exercise.tools.base.BaseActivity;
import com.lannera.workout.exercise.tools.util.Logger;
import com.lannera.workout.exercise.ui.widget.training.TrainFeedbackView;

public class CourseFinishActivity extends BaseActivity implements View.OnClickListener, FinishAdLoader.FinishAdListener {
    private TextView minText;
    private TextView calText;
    private TextView movesText;
    private TrainFeedbackView feedbackView;
    private CourseInfo courseInfo;
    private FrameLayout adContainer;
    private String trainName = "";
    private String trainTitle = "";
    private ImageView closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_finish);
        // Views must be bound before loadData, which writes the summary into them.
        bindViews();
        loadData();
    }

    private void bindViews() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_finish).setOnClickListener(this);
        adContainer = (FrameLayout) findViewById(R.id.ad_container);
        closeButton = (ImageView) findViewById(R.id.close_button);
        minText = (TextView) findViewById(R.id.tv_min);
        calText = (TextView) findViewById(R.id.tv_cal);
        movesText = (TextView) findViewById(R.id.tv_moves);
        feedbackView = (TrainFeedbackView) findViewById(R.id.feed_back);
        closeButton.setOnClickListener(this);
    }

    private void loadData() {
        // courseInfo is used without a null check here and in later callbacks, so the caller must
        // pass the "data" extra, as start does.
        courseInfo = getIntent().getParcelableExtra("data");
        getIntent().getIntExtra("position", 0);
        trainName = getIntent().getStringExtra("train_name");
        trainTitle = getIntent().getStringExtra("key_train_title_name");
        // Integer division by 1000 and back drops the sub-second part, e.g. 12345 ms is recorded
        // as 12000.
        TrainingRecord.getInstance().addTrainingRecord(courseInfo.getTrainRealDuration() / 1000L * 1000L
                , courseInfo.getCalories());
        // The listener is set before loading starts so onShown can reach this screen; onDestroy
        // clears it.
        FinishAdLoader.getInstance().setListener(this);
        FinishAdManager finishAdManager = new FinishAdManager();
        finishAdManager.loadIfAllowed();
        RateGuideHelper helper = new RateGuideHelper();
        helper.showOnCompletePage(this);
        minText.setText(String.valueOf(courseInfo.getTrainRealDurationMin()));
        calText.setText(String.valueOf(courseInfo.getCalories()));
        movesText.setText(String.valueOf(courseInfo.getActions()));
        if (courseInfo.isTrainCamp()) {
            TrainCamp trainCamp = courseInfo.getTrainCamp();
            // Train camp courses are counted under the camp code together with the course id,
            // other courses under the id alone.
            CountRecordManager.getInstance().increaseCount(trainCamp.getCode(), courseInfo.getId());
            // On the last day of a camp that came from the custom plan, the plan-complete screen
            // replaces this one. The record below is still saved, because finish() only schedules
            // the close.
            if ((courseInfo.getTrainDay() == trainCamp.getDaysNum()) && trainCamp.isFromCustomPlanTrain()) {
                PlanTrainAllFinishActivity.start(this, trainCamp);
                finish();
            }
        } else {
            CountRecordManager.getInstance().increaseCount(courseInfo.getId());
        }
        TrainingRecordHelper.saveRecord(this, courseInfo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsReporter.getInstance().uploadBehavior("f000_finish_show_page", "", "", "", "",
                courseInfo.getId());
    }

    @Override
    protected void onDestroy() {
        FinishAdLoader.getInstance().setListener(null);
        super.onDestroy();
    }

    public static void start(Activity activity, int position, CourseInfo courseInfo, String trainName, String trainTitle) {
        Intent intent = new Intent(activity, CourseFinishActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("data", courseInfo);
        intent.putExtra("train_name", trainName);
        intent.putExtra("key_train_title_name", trainTitle);
        // Request code 1001 lets the caller match the result; both buttons set RESULT_CANCELED.
        activity.startActivityForResult(intent, 1001);
        activity.overridePendingTransition(R.anim.slide_in_right, android.R.anim.fade_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                StatisticsReporter.getInstance().uploadBehavior("c000_finish_click_back_button");
                setResult(Activity.RESULT_CANCELED);
                onBackPressed();
                break;
            case R.id.close_button:
                adContainer.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
                break;
            case R.id.btn_finish:
                // Maps the feedback view's selection to buckets four wide: 0 to 3 give 1, 4 to 7
                // give 2.
                int feedBack = feedbackView.getSelectNumber()/4+1;
                String productionCode = courseInfo.getId();
                StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_trainingdata_completefeedback_click","","",feedBack+"","",productionCode);
                StatisticsReporter.getInstance().uploadBehavior("c000_finish_click_end");
                setResult(Activity.RESULT_CANCELED);
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        TrainFinishedAlarmActivity.start(this, courseInfo, trainName, trainTitle);
        // Stops the finish ad from appearing once the screen is being left.
        FinishAdLoader.getInstance().setCanShow(false);
        finish();
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    @Override
    public void onShown() {
        adContainer.setVisibility(View.VISIBLE);
        AdModuleInfoBean bean = FinishAdLoader.getInstance().getAdInfo();
        // Without ad info the container is left visible but empty, and the close button stays
        // hidden.
        if (bean == null) {
            Logger.log("FinishAdLoader", "结果页广告：显示异常，信息为空");
        } else {
            AdLayout adLayout = FinishAdLoader.getInstance().getPlacement().createAdView(this, bean);
            // Any earlier ad view is removed so only one is shown.
            adContainer.removeAllViewsInLayout();
            adContainer.addView(adLayout);
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClicked() {
        adContainer.removeAllViewsInLayout();
        adContainer.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
    }
}
