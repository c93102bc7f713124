/*
 * Runs a workout session by playing each action of a course in turn and tracking elapsed time,
 * pauses and exit. TrainSessionController drives the video pager, countdown panel and control
 * panel, and this activity subclasses it so that previous, next and detail taps go through
 * showAction. When an action completes on autoplay, the panel listener opens the finish screen
 * after the last action, opens RestActivity when the action has a rest time, or advances directly.
 * onActivityResult turns a rest result into advancing or quitting. Calls, lifecycle pauses and the
 * exit dialog share the timerPaused flag, so only a session paused here is resumed.
 */
package com.lannera.workout.exercise.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.analytics.StatisticsReporter;
import com.lannera.workout.exercise.config.CacheDirs;
import com.lannera.workout.exercise.course.MyTrainingHelper;
import com.lannera.workout.exercise.course.MyTrainingNotifier;
import com.lannera.workout.exercise.guide.TrainControlPresenter;
import com.lannera.workout.exercise.guide.TrainSessionController;
import com.lannera.workout.exercise.model.bean.ActionInfo;
import com.lannera.workout.exercise.model.bean.CourseInfo;
import com.lannera.workout.exercise.model.bean.TrainCamp;
import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.util.DateUtils;
import com.lannera.workout.exercise.tools.util.Logger;
import com.lannera.workout.exercise.ui.widget.ConfirmDialog;
import com.lannera.workout.exercise.ui.widget.CountDownPanel;
import com.lannera.workout.exercise.ui.widget.TranControlPanel;
import com.lannera.workout.exercise.ui.widget.progress.TrainProgressBar;
import com.lannera.workout.exercise.ui.widget.video.VideoViewPager;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TrainActivity extends CallStateActivity implements View.OnClickListener, ConfirmDialog.DialogCallback {

    private TrainProgressBar progressBar;
    private TextView timeText;
    private ConfirmDialog exitDialog;
    private View backButton;
    /**
     * True only after onCallStarted paused an active controller. onCallEnded uses it to resume
     * only what it paused.
     */
    private boolean timerPaused;
    private boolean destroyed;

    /**
     * Index passed in by the caller. It is only forwarded to CourseFinishActivity; playback itself
     * starts at action 0.
     */
    private int position;
    /**
     * Index of the action on screen, set only by showAction and read by every navigation and
     * reporting path.
     */
    private int currentPosition;
    private CourseInfo courseInfo;
    private List<ActionInfo> actions;
    private TrainSessionController trainController;
    private long startTime;
    private String trainName = "";
    private String titleName = "";
    private boolean isFromCustom;
    /**
     * Refreshes the elapsed-time label once a second. For example, 125000 ms gives 125 s, shown as
     * "02:05".
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            long elapsedSeconds = trainController.getElapsedTime() / 1000;
            timeText.setText(String.format(Locale.US, "%02d:%02d", elapsedSeconds / 60, elapsedSeconds % 60));
            // After destroy no new tick is queued. onDestroy also removes any tick already
            // pending.
            if (!destroyed) {
                timeHandler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    };

    private TrainControlPresenter.TrainPanelListener playbackListener = new TrainControlPresenter.TrainPanelListener() {
        @Override
        public void onTrainStarted(boolean autoPlay, int currentPosition) {
            if (autoPlay) {
                // The finish screen opens after the last action. For example, with 8 actions it
                // opens when index 7 completes.
                if (TrainActivity.this.currentPosition + 1 == actions.size()) {
                    // The real duration is stored before the course is put into the finish
                    // screen's intent, so that screen receives it.
                    courseInfo.setTrainRealDuration(trainController.getElapsedTime());
                    CourseFinishActivity.start(TrainActivity.this, position, courseInfo, trainName, titleName);
                    if (courseInfo.isTrainCamp()) {
                        if (courseInfo.getTrainCamp() != null) {
                            courseInfo.getTrainCamp().getCode();
                        }
                        StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_courseplan_complete_training", "", "", "", "", courseInfo.getId());
                    } else {
                        StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_course_complete_training", "", "", "", "", courseInfo.getId());
                    }

                    // Sent with "1" for a completed session. onSure sends the same event with "2"
                    // when the user quits.
                    StatisticsReporter.getInstance().uploadBehaviorImmediately("t000_list_training_time", "", "", "1", DateUtils.formatHourMinute(startTime), DateUtils.formatDurationParts(System.currentTimeMillis() - startTime));
                } else {
                    ActionInfo actionInfo = actions.get(TrainActivity.this.currentPosition);
                    // A positive rest time opens the rest screen and turns off the controller's
                    // timer until onResume turns it on again. The rest result then comes back
                    // through onActivityResult.
                    if (actionInfo.getSleepTimer() > 0) {
                        RestActivity.start(TrainActivity.this, TrainActivity.this.currentPosition, actions);
                        trainController.setTimerDisabled(true);
                    } else {
                        trainController.onNextClick(false);
                    }
                }
            }
        }

        @Override
        public void onTrainPaused(boolean enableButton, int pauseTimes) {
            Logger.log("TrainActivity", "onPrepare:" + pauseTimes);
            // Stops the current video for every pause count except 1.
            if (pauseTimes != 1) {
                trainController.stopCurrentVideo();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train);

        startTime = System.currentTimeMillis();
        courseInfo = getIntent().getParcelableExtra("data");
        position = getIntent().getIntExtra("position", 0);
        trainName = getIntent().getStringExtra("train_name");
        titleName = getIntent().getStringExtra("key_train_title_name");
        isFromCustom = getIntent().getBooleanExtra("is_from_custom", false);
        // The action list must not be empty, because showAction(0) reads index 0 right after
        // setup.
        actions = courseInfo.getGroupInfos().getActions();

        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);

        progressBar = findViewById(R.id.action_progress);
        progressBar.setMax(actions.size());
        timeText = findViewById(R.id.tv_time);

        // The anonymous subclass keeps the controller's callbacks, but sends navigation through
        // showAction so progress and currentPosition stay in step.
        trainController = new TrainSessionController(actions.size(), (VideoViewPager) findViewById(R.id.view_pager), (CountDownPanel) findViewById(R.id.count_down_panel), (TranControlPanel) findViewById(R.id.action_panel), playbackListener) {
            @Override
            public void onCheckClick() {
                // Pauses the session before opening action details. Returning runs onResume, which
                // resumes it through onCallEnded.
                TrainActivity.this.onCallStarted();
                StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_training_click_details", "", "", "", "",
                        TrainActivity.this.actions.get(TrainActivity.this.currentPosition).getId());
                DetailActionActivity.start(TrainActivity.this, TrainActivity.this.currentPosition, TrainActivity.this.actions);
            }

            @Override
            public void onPreClick(boolean manual) {
                if (manual) {
                    StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_training_click_previous", "", "", "", "", TrainActivity.this.actions.get(TrainActivity.this.currentPosition).getId());
                }
                // Previous does nothing on the first action.
                if (TrainActivity.this.currentPosition > 0) {
                    showAction(TrainActivity.this.currentPosition - 1);
                }
            }

            @Override
            public void onNextClick(boolean manual) {
                if (manual) {
                    StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_training_click_next", "", "", "", "", TrainActivity.this.actions.get(TrainActivity.this.currentPosition).getId());
                }
                // Next on the last action stays there, because showAction clamps the index.
                showAction(TrainActivity.this.currentPosition + 1);
            }

            // The countdown before the action has finished.
            @Override
            public void onFinish() {
                super.onFinish();
                // showAction marks the back button selected at each action start, and it is
                // cleared here once the countdown ends.
                backButton.setSelected(false);
                trainController.stopCurrentVideo();
            }
        };

        // Playback always begins at the first action.
        showAction(0);

        exitDialog = new ConfirmDialog(this, R.layout.dialog_notice);
        exitDialog.setCallback(this);

        // Adds the course or camp to the user's training only on the first attendance. The attend
        // flag is then set so later sessions skip this.
        if (!courseInfo.hasAttend()) {
            attendCourse();
        }
        courseInfo.setAttend(true);

        // Records a training time for this session under the camp code for camps or the course id
        // otherwise, as recordTrainRecord picks.
        recordTrainRecord();
        timeHandler.sendEmptyMessage(1);
    }

    private void attendCourse() {
        HandlerHub.runOnUi(new Runnable() {
            @Override
            public void run() {
                if (courseInfo.isTrainCamp()) {
                    TrainCamp camp = courseInfo.getTrainCamp();
                    MyTrainingHelper.addTrainingCamp(camp.getCode());
                    MyTrainingNotifier.sendTrainCampUpdate(TrainActivity.this, camp.getCode(), true, camp);
                } else {
                    MyTrainingHelper.addCourse(courseInfo);
                    MyTrainingNotifier.sendCourseUpdate(TrainActivity.this, courseInfo.getId(), true, courseInfo);
                    StatisticsReporter.getInstance().uploadBehavior("c000_course_click_addclasses", "", "", "", "", courseInfo.getId());
                }
            }
        });
    }

    private void recordTrainRecord() {
        HandlerHub.runOnUi(new Runnable() {
            @Override
            public void run() {
                String code = courseInfo.getId();
                if (courseInfo.isTrainCamp()) {
                    code = courseInfo.getTrainCamp().getCode();
                }

                MyTrainingHelper.addTrainingAt(code, new Date().getTime());
                MyTrainingNotifier.sendIndexChange(TrainActivity.this, code, courseInfo.isTrainCamp());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Turns the controller's timer back on after the rest screen turned it off when it opened.
        trainController.setTimerDisabled(false);

        // While the exit dialog is open the session stays paused. onCancel resumes it instead.
        if (!exitDialog.isShowing()) {
            onCallEnded();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (!timerPaused) {
            onCallStarted();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_training_click_back_button");
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Pauses only if not already paused, so timerPaused is not set by an earlier pause path a
        // second time.
        if (!timerPaused) {
            onCallStarted();
        }
        StatisticsReporter.getInstance().uploadBehaviorImmediately("f000_training_show_back", new String[0]);
        exitDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pauses the controllers and removes the pending tick so neither keeps running after the
        // activity is gone.
        trainController.pauseControllers();
        timeHandler.removeMessages(1);
        destroyed = true;
    }

    @Override
    public void onCallEnded() {
        // Resumes only a session this activity paused, and never while the exit dialog is open.
        if (timerPaused && !exitDialog.isShowing()) {
            timerPaused = false;
            trainController.onPlayStateChanged(true);
        }
    }

    @Override
    public void onCallStarted() {
        // Pauses only an active controller, so an idle one never sets timerPaused.
        if (trainController.isControllerActive()) {
            timerPaused = true;
            trainController.onPlayStateChanged(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RestActivity.REQUEST_CODE) {
            // RESULT_OK from rest, whether finished or skipped, advances to the next action.
            // RESULT_CANCELED closes training and opens the quit feedback for the current action.
            // An activity that finishes without setting a result also reports RESULT_CANCELED.
            if (resultCode == RESULT_OK) {
                this.trainController.onNextClick(false);
            } else if (resultCode == RESULT_CANCELED) {
                finish();
                QuitTrainActivity.start(this, courseInfo, currentPosition);
            }
        } else if (requestCode == 1001) {
            // For request code 1001, OK restarts from the first action and CANCELED passes the
            // cancel on to this screen's caller.
            if (resultCode == RESULT_OK) {
                showAction(0);
            } else if (resultCode == RESULT_CANCELED) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    private void showAction(int position) {
        // Clamps out-of-range indexes to the last action. For example, with 8 actions an index of
        // 8 becomes 7. Negative indexes are not clamped.
        if (position > actions.size() - 1) {
            position = actions.size() - 1;
        }
        currentPosition = position;
        backButton.setSelected(true);
        progressBar.setProgress(position + 1);
        trainController.startAction(position, actions.get(position));
    }

    public static void start(Activity activity, int position, CourseInfo courseInfo, String trainName, String titleName) {
        // Started for result with request code 999 so the caller can react when training ends.
        activity.startActivityForResult(new Intent(activity, TrainActivity.class).putExtra("position", position).putExtra("data", courseInfo).putExtra("train_name", trainName).putExtra("key_train_title_name", titleName), 999);
        activity.overridePendingTransition(R.anim.slide_in_right, android.R.anim.fade_out);
    }

    public static void startCustom(Activity activity, int position, CourseInfo courseInfo, String trainName, boolean isFromCustom, String titleName) {
        // Differs from start() by storing the course id in a static field first and adding the
        // is_from_custom extra.
        CacheDirs.currentCourseId = courseInfo.getId();

        activity.startActivityForResult(new Intent(activity, TrainActivity.class).putExtra("position", position).putExtra("data", courseInfo).putExtra("train_name", trainName).putExtra("is_from_custom", isFromCustom).putExtra("key_train_title_name", titleName), 999);
        activity.overridePendingTransition(R.anim.slide_in_right, android.R.anim.fade_out);
    }

    @Override
    public void onSure() {
        StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_training_click_back_yes", new String[0]);
        // Pauses the controller and reports the session as ended by quitting, with "2" in the
        // fourth field, before the screen closes.
        trainController.pause();
        StatisticsReporter.getInstance().uploadBehaviorImmediately("t000_list_training_time", "", "", "2", DateUtils.formatHourMinute(startTime), DateUtils.formatDurationParts(System.currentTimeMillis() - startTime));
        finish();
        overridePendingTransition(0, R.anim.slide_out_right);

        // The quit feedback gets currentPosition so it can report which action the user left on.
        QuitTrainActivity.start(this, courseInfo, currentPosition);
    }

    @Override
    public void onCancel() {
        StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_training_click_back_no", new String[0]);
        // Resumes the session only if it was paused here, as onCallEnded checks.
        onCallEnded();
    }
}
