/*
 * Shows the text of each spoken action-start item in a countdown panel and fades the panel out
 * when a played item finishes. The constructor registers this presenter with the control panel and
 * creates an ActionStartTtsTask that reports back through the three TaskListener methods.
 * setCountDown queues an item on that task. onItemStarted then reveals the text, and
 * onItemFinished notifies the finish listener and hides the panel. textShown records whether the
 * panel is currently showing text placed there by this presenter.
 */
package com.lannera.workout.exercise.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.text.TextUtils;
import android.view.View;

import com.lannera.workout.exercise.tts.info.TtsInfo;
import com.lannera.workout.exercise.tts.queue.ActionStartTtsTask;
import com.lannera.workout.exercise.tts.queue.BaseTtsTask.TaskListener;
import com.lannera.workout.exercise.model.bean.ActionInfo;
import com.lannera.workout.exercise.ui.widget.CountDownPanel;
import com.lannera.workout.exercise.ui.widget.TranControlPanel;

public class CountDownTaskPresenter extends BaseTaskHelper implements TaskListener {
  private TranControlPanel controlPanel;
  private CountDownPanel countDownPanel;
  private ActionStartTtsTask helper;
  private CountDownFinishListener listener;
  private boolean textShown;

  public CountDownTaskPresenter(CountDownPanel countDownPanel, TranControlPanel controlPanel) {
    this.controlPanel = controlPanel;
    controlPanel.setCountDownTaskViewHelper(this);
    this.countDownPanel = countDownPanel;
    // The task gets this presenter as its listener, so every queued item reports its start and
    // finish back to the methods below.
    helper = new ActionStartTtsTask(countDownPanel.getContext(), this);
    setHelper(helper);
  }

  public void setListener2(CountDownFinishListener listener) {
    this.listener = listener;
  }

  public void setCountDown(boolean play, ActionInfo targetAction) {
    helper.enqueueActionStart(play, targetAction);
  }

  public void hideCountDownPanel() {
    countDownPanel.setVisibility(View.GONE);
  }

  @Override
  public void onItemStarted(boolean play, TtsInfo ttsInfo) {
    // Items with empty text never make the panel visible, and the panel is also left untouched
    // unless controlPanel.isPlaying() is true at that moment.
    if (!TextUtils.isEmpty(ttsInfo.getText())) {
      if (controlPanel.isPlaying()) {
        textShown = true;
        countDownPanel.setVisibility(View.VISIBLE);
        // The text is offset by the control panel's current height, read each time an item starts.
        countDownPanel.setTextMarginBottom(controlPanel.getHeight());
        countDownPanel.setText(ttsInfo.getText());
      }
    }
  }

  @Override
  public void onItemFinished(boolean play, TtsInfo ttsInfo) {
    // The listener is called and the fade runs only for items queued with play set to true.
    if (play) {
      if (listener != null) {
        listener.onFinish();
      }
      countDownPanel.animate().alpha(0f)
        .setDuration(200)
        .setListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            countDownPanel.setVisibility(View.GONE);
            textShown = false;
            // Alpha is restored after hiding so the next onItemStarted shows fully opaque text
            // rather than the faded-out panel.
            countDownPanel.setAlpha(1f);
          }
        })
        .start();
    }
  }

  @Override
  public void onItemPrepared(boolean play, TtsInfo ttsInfo) {

  }

  public boolean isTextShown() {
    return textShown;
  }

  /**
   * 倒计时结束监听器
   */
  public interface CountDownFinishListener {
    void onFinish();
  }
}
