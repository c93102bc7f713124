/*
 * Runs the rest break between two actions and returns RESULT_OK to continue or RESULT_CANCELED to
 * quit. onCreate queues three spoken clips: an intro, the rest length as a number, and the word
 * for seconds. onFinished chains them by title, and the countdown starts once the number clip
 * ends. When the countdown finishes, the "rest_end" clip plays and the result is set; finishing or
 * failing that clip closes the screen. The timerPaused flag is shared by the lifecycle, call and
 * dialog callbacks, so only a countdown paused here gets resumed. The ad loader singleton delivers
 * ads through this activity as its listener until onDestroy clears it.
 */
package com.lannera.workout.exercise.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.ad.rest.RestAdLoader;
import com.lannera.workout.exercise.ad.rest.RestAdManager;
import com.lannera.workout.exercise.ad.view.AdLayout;
import com.lannera.workout.exercise.analytics.StatisticsReporter;
import com.lannera.workout.exercise.model.bean.ActionInfo;
import com.lannera.workout.exercise.tools.util.DrawUtils2;
import com.lannera.workout.exercise.tools.util.Logger;
import com.lannera.workout.exercise.tools.ad.AdUtils;
import com.lannera.workout.exercise.tts.AudioPlayer;
import com.lannera.workout.exercise.tts.info.TtsInfo;
import com.lannera.workout.exercise.ui.widget.ActionInfoWidget;
import com.lannera.workout.exercise.ui.widget.ConfirmDialog;
import com.lannera.workout.exercise.ui.widget.progress.RestRoundProgressbar;
import com.lannera.workout.exercise.ui.widget.progress.TrainProgressBar;
import com.mopub.nativeads.NativeAd;

import java.util.ArrayList;
import java.util.List;

public class RestActivity extends CallStateActivity implements View.OnClickListener, RestAdLoader.RestAdListener, AudioPlayer.PlayerListener, ConfirmDialog.DialogCallback, RestRoundProgressbar.TimeFinishCallback {

    /**
     * The caller matches this code in onActivityResult to tell rest results from other results.
     */
    public static int REQUEST_CODE = 100;

    private ConfirmDialog exitDialog;
    private RestRoundProgressbar progressBar;
    /**
     * Set only when this activity paused a running countdown. It stops onCallEnded from resuming a
     * countdown that never ran.
     */
    private boolean timerPaused;
    private FrameLayout adContainer;
    private ImageView closeButton;

    private List<ActionInfo> actions;
    private List<TtsInfo> speechItems;
    private AudioPlayer speechManager;
    /**
     * Index of the action just finished. Its sleep timer gives the rest length, and position + 1
     * is the action shown as next.
     */
    private int position;

    public static void start(Activity activity, int position, List<ActionInfo> actions) {
        // The list is cast to ArrayList because the intent only carries ArrayLists of Parcelables.
        activity.startActivityForResult(new Intent(activity, RestActivity.class).putExtra("position", position).putParcelableArrayListExtra("data", (ArrayList) actions), REQUEST_CODE);
        activity.overridePendingTransition(R.anim.slide_in_right, android.R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rest);

        Intent intent = getIntent();
        position = intent.getIntExtra("position", 0);
        actions = intent.getParcelableArrayListExtra("data");
        speechItems = new ArrayList<>();
        // The three clips are stored in playback order. onFinished moves from index 0 to 1 and
        // then to 2.
        speechItems.add(new TtsInfo(this, "new_rest_speak", null, 0L));
        // The rest length is also the clip title. With a sleep timer of 30 the title is "30", and
        // onFinished matches it with String.valueOf.
        speechItems.add(new TtsInfo(this, actions.get(position).getSleepTimer() + "", null, 0L));
        speechItems.add(new TtsInfo(this, "seconds", null, 0L));
        speechManager = new AudioPlayer();
        speechManager.play(speechItems.get(0));
        speechManager.setListener(this);

        ActionInfoWidget actionInfoWidget = findViewById(R.id.rest_action_info);
        // Reads the next action, so position + 1 must be a valid index. The caller in this
        // codebase only opens the rest screen when the finished action is not the last one.
        actionInfoWidget.setBaseInfo(actions.get(position + 1));

        progressBar = findViewById(R.id.progress);
        progressBar.setTime(actions.get(position).getSleepTimer());
        progressBar.setOnTimeFinishCallback(this);

        TrainProgressBar trainProgressBar = findViewById(R.id.action_progress);
        trainProgressBar.setMax(actions.size());
        // Shows the finished action 1-based. For example, position 2 of 8 actions shows 3 of 8.
        trainProgressBar.setProgress(position + 1);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.skip).setOnClickListener(this);

        exitDialog = new ConfirmDialog(this, R.layout.dialog_notice);
        exitDialog.setCallback(this);

        adContainer = findViewById(R.id.ad_container);
        closeButton = findViewById(R.id.close_button);
        closeButton.setOnClickListener(this);

        RestAdLoader.getInstance().setListener(this);
        // The listener is set before the load starts, so an ad that is ready right away still
        // reaches onAdShown.
        new RestAdManager().tryLoadRestAd();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // While the exit dialog is open the countdown stays paused. onCancel resumes it instead.
        if (!exitDialog.isShowing()) {
            onCallEnded();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Skips pausing a second time when a call or the dialog already paused the countdown.
        if (!timerPaused) {
            onCallStarted();
        }
    }

    @Override
    public void onCallEnded() {
        if (timerPaused) {
            timerPaused = false;
            progressBar.resume();
        }
    }

    @Override
    public void onCallStarted() {
        // Pauses only a running countdown. Before the number clip ends the bar has not started, so
        // nothing is marked paused.
        if (progressBar.isRunning()) {
            timerPaused = true;
            progressBar.pause();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.skip:
                StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_rest_click_skip", "", "", "", "", actions.get(position).getId());
                // RESULT_OK makes the training screen move straight to the next action, the same
                // as a finished rest.
                setResult(RESULT_OK);
                exitRest();
                break;
            case R.id.close_button:
                // The close button only hides the ad. Its views stay in the container.
                adContainer.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Pauses the countdown before showing the dialog so the rest cannot end behind it.
        onCallStarted();
        exitDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RestAdLoader.getInstance().setListener(null);
        speechManager.release();
    }

    @Override
    public void onRestFinished() {
        // The result is set now, but the screen closes only after this clip finishes or fails, so
        // the closing words are heard first.
        speechManager.play(new TtsInfo(this, "rest_end", null, 1L));
        setResult(RESULT_OK);
    }

    @Override
    public void onSure() {
        setResult(RESULT_CANCELED);
        exitRest();
    }

    @Override
    public void onCancel() {
        onCallEnded();
    }

    private void exitRest() {
        // Stops the loader from showing an ad once the rest is over, whether it ended by skip,
        // confirm or countdown.
        RestAdLoader.getInstance().setCanShowAd(false);
        finish();
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    @Override
    public void onPrepared2(TtsInfo ttsInfo) {

    }

    @Override
    public void onAdShown() {
        adContainer.setVisibility(View.VISIBLE);

        final AdModuleInfoBean moduleInfoBean = RestAdLoader.getInstance().getCurrentAd();
        // With no current ad, the method logs and returns before any view is built.
        if (moduleInfoBean == null) {
            Logger.log("RestAdLoader", "结果页广告：显示异常，信息为空");
            return;
        }

        // Native ads get a 6 dp top margin.
        if (AdUtils.getAdObject2(moduleInfoBean) instanceof NativeAd) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
            params.topMargin = DrawUtils2.dpToPx(RestActivity.this, 6.0f);
            adContainer.setLayoutParams(params);
        }

        final AdLayout rootView = RestAdLoader.getInstance().getAdModule().createAdView(this, moduleInfoBean);
        // Clears any earlier ad view so only one ad is shown at a time.
        adContainer.removeAllViewsInLayout();
        adContainer.addView(rootView);
        closeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdClicked() {
        adContainer.removeAllViewsInLayout();
        adContainer.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
    }

    @Override
    public void onFinished(TtsInfo speechInfo) {
        // Clip titles decide the next step. Any title not matched here, such as "seconds", ends
        // the chain.
        if (speechInfo == null) return;
        if ("new_rest_speak".equals(speechInfo.getTitle())) {
            speechManager.play(speechItems.get(1));
        } else if (String.valueOf(actions.get(position).getSleepTimer()).equals(speechInfo.getTitle())) {
            speechManager.play(speechItems.get(2));
            // The countdown starts as the "seconds" clip begins, so the two overlap.
            progressBar.start();
        } else if ("rest_end".equals(speechInfo.getTitle())) {
            exitRest();
        }
    }

    @Override
    public void onFailed(TtsInfo speechInfo) {
        // A failed closing clip still closes the screen. Any other failure starts the countdown at
        // once, so a broken voice never blocks the rest.
        if (speechInfo != null && "rest_end".equals(speechInfo.getTitle())) {
            exitRest();
        } else {
            progressBar.start();
        }
    }
}
