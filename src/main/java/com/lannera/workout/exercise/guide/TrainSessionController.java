/*
 * Runs one exercise step in two phases: a countdown handled by CountDownTaskPresenter, then the
 * spoken exercise handled by TrainControlPresenter, with the video pager and a TrainingTimer kept
 * in step. The started flag is true during the countdown: startAction sets it, and onFinish clears
 * it and starts the exercise speech. pause, resume and isControllerActive act on whichever
 * presenter owns the current phase. Play and pause clicks on the panel arrive through
 * onPlayStateChanged.
 */
package com.lannera.workout.exercise.guide;

import com.lannera.workout.exercise.model.TrainingTimer;
import com.lannera.workout.exercise.model.bean.ActionInfo;
import com.lannera.workout.exercise.ui.widget.CountDownPanel;
import com.lannera.workout.exercise.ui.widget.TranControlPanel;
import com.lannera.workout.exercise.ui.widget.video.VideoViewPager;

public abstract class TrainSessionController implements CountDownTaskPresenter.CountDownFinishListener,
        TranControlPanel.TrainPanelListener {
    private int actionType;
    /**
     * True from startAction until the countdown finishes; selects which presenter pause, resume
     * and isControllerActive use.
     */
    private boolean started;
    private ActionInfo currentAction;
    private VideoViewPager videoPager;
    private CountDownTaskPresenter countDownController;
    /**
     * Read only by resume and pause, to decide whether the timer is started or paused.
     */
    private boolean timerDisabled;
    private TrainControlPresenter tranController;
    private TrainingTimer timer;

    public TrainSessionController(int actionType, VideoViewPager pager,
                                   CountDownPanel countDownPanel,
                                   TranControlPanel controlPanel,
                                   TrainControlPresenter.TrainPanelListener listener) {
        this.actionType = actionType;
        this.videoPager = pager;
        controlPanel.setOnTrainPanelClickListener(this);
        this.countDownController = new CountDownTaskPresenter(countDownPanel, controlPanel);
        // Registers this controller for countdown completion, which starts the spoken exercise in
        // onFinish.
        this.countDownController.setListener2(this);
        this.tranController = new TrainControlPresenter(controlPanel);
        this.tranController.setListener(listener);
        this.timer = new TrainingTimer();
    }

    @Override
    public void onFinish() {
        this.started = false;
        // The countdown is over, so the stored action's speech is queued, and from now on pause
        // and resume go to the train presenter.
        tranController.playAction(currentAction);
    }

    @Override
    public void onPlayStateChanged(boolean playing) {
        if (playing) {
            resume();
        } else {
            pause();
        }
    }

    public void resume() {
        if (started) {
            countDownController.resume();
        } else {
            tranController.resume();
        }
        if (!timerDisabled) {
            this.timer.start();
        }
        videoPager.play();
    }

    public void stopCurrentVideo() {
        this.videoPager.getCurrentPlayView().stop();
    }

    public void pause() {
        if (started) {
            countDownController.pause();
        } else {
            tranController.pause();
        }
        videoPager.pause();
        if (!timerDisabled) {
            this.timer.pause();
        }
    }

    public void resetTraining() {
        this.countDownController.reset();
        this.tranController.reset();
        this.timer.start();
    }

    public void pauseControllers() {
        this.countDownController.stop();
        this.tranController.stop();
    }

    public boolean isControllerActive() {
        return this.started ? this.countDownController.isRunning() : this.tranController.isRunning();
    }

    public void startAction(int index, ActionInfo action) {
        // Both presenters are reset first, showAction sets the exercise count before the countdown
        // is configured, and the countdown is told it is the first step when index is 0.
        resetTraining();
        this.countDownController.hideCountDownPanel();
        this.started = true;
        this.currentAction = action;
        this.videoPager.setAction(index, action);
        this.tranController.showAction(index, action, this.actionType);
        this.countDownController.setCountDown(index == 0, action);
    }

    public long getElapsedTime() {
        return this.timer.getTrainingTime();
    }

    public void setTimerDisabled(boolean disabled) {
        this.timerDisabled = disabled;
    }
}
