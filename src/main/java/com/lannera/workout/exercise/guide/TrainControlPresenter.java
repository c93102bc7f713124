/*
 * Drives the exercise progress panel from speech playback. showAction puts an action on the panel
 * and records its exercise count, and playAction queues that action's speech. The speech task's
 * callbacks then update progress and notify a listener. The speech task is registered through
 * addTask from BaseTaskHelper.
 */
package com.lannera.workout.exercise.guide;

import com.lannera.workout.exercise.model.bean.ActionInfo;
import com.lannera.workout.exercise.tts.info.TtsInfo;
import com.lannera.workout.exercise.tts.queue.BaseTtsTask;
import com.lannera.workout.exercise.tts.queue.ExerciseTtsTask;
import com.lannera.workout.exercise.ui.widget.TranControlPanel;

public class TrainControlPresenter extends BaseTaskHelper implements BaseTtsTask.TaskListener {
    private TranControlPanel controlPanel;
    /**
     * Exercise count of the action on display, set by showAction; progress updates use it as the
     * total, so showAction has to run before playback.
     */
    private int actionDuration;
    private ExerciseTtsTask playHelper;
    private TrainPanelListener listener;

    public interface TrainPanelListener {
        void onTrainStarted(boolean fromBacklog, int index);
        void onTrainPaused(boolean fromBacklog, int index);
    }

    public TrainControlPresenter(TranControlPanel panel) {
        this.controlPanel = panel;
        this.playHelper = new ExerciseTtsTask(panel.getContext(), this);
        addTask(this.playHelper);
    }

    public void setListener(TrainPanelListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemStarted(boolean fromBacklog, TtsInfo tts) {}

    @Override
    public void onItemFinished(boolean fromBacklog, TtsInfo tts) {
        // Each finished item moves progress to its index out of actionDuration, and only then is
        // the listener told through onTrainStarted.
        this.controlPanel.updateProgress(tts.getIndex(), this.actionDuration);
        if (this.listener != null) {
            this.listener.onTrainStarted(fromBacklog, tts.getIndex());
        }
    }

    @Override
    public void onItemPrepared(boolean fromBacklog, TtsInfo tts) {
        if (this.listener != null) {
            this.listener.onTrainPaused(fromBacklog, tts.getIndex());
        }
    }

    public void playAction(ActionInfo action) {
        this.playHelper.enqueueExercise(action);
    }

    public void showAction(int index, ActionInfo action, int type) {
        this.actionDuration = this.playHelper.getExerciseCount(action);
        this.controlPanel.showItem(action.getTitle(), index, type);
        // Progress starts over at 0 out of the new action's count.
        this.controlPanel.updateProgress(0, this.actionDuration);
    }
}
