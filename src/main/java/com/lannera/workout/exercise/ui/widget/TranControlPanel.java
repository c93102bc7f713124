/*
 * Wraps a training control bar that holds a title, a progress label, check, previous and next
 * buttons, and a TrainRoundProgressbar. onFinishInflate wires the buttons and the progress bar to
 * this class. It then forwards their clicks and play/pause toggles to one TrainPanelListener, and
 * play/pause toggles are also logged through StatisticsReporter. showItem and updateProgress are
 * the calls that refresh what the panel shows.
 */
package com.lannera.workout.exercise.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.analytics.StatisticsReporter;
import com.lannera.workout.exercise.guide.CountDownTaskPresenter;
import com.lannera.workout.exercise.ui.widget.progress.TrainRoundProgressbar;

public class TranControlPanel extends LinearLayout implements View.OnClickListener, TrainRoundProgressbar.ProgressClickListener {


    private TrainRoundProgressbar progressBar;

    private TextView titleView;
    private TextView positionView;

    private View panelTitleView;
    private View nextButton;

    public TranControlPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleView = findViewById(R.id.title);
        positionView = findViewById(R.id.current_position);

        findViewById(R.id.check_it).setOnClickListener(this);

        panelTitleView = findViewById(R.id.pre);
        panelTitleView.setOnClickListener(this);

        nextButton = findViewById(R.id.next);
        nextButton.setOnClickListener(this);

        progressBar = findViewById(R.id.progress);
        progressBar.setOnProgressBarClickListener(this);
    }

    private TrainPanelListener trainPanelListener;

    public void setOnTrainPanelClickListener(TrainPanelListener trainPanelListener) {
        this.trainPanelListener = trainPanelListener;
    }

    /***
     * 放置运动、更新进度条及状态
     *
     * @param currentPos 当前第几个运动
     * @param totalCount 运动总数
     */
    public void showItem(String title, int currentPos, int totalCount) {
        // Each new item forces the progress bar into the playing state, whatever it was before.
        progressBar.setIsPlay(true);

        titleView.setText(title);
        // Position 0 is checked first, so with totalCount 1 both buttons end disabled. With
        // totalCount 5, position 4 enables only the previous button, and position 2 enables both.
        if (currentPos == 0) {
            panelTitleView.setEnabled(false);
            nextButton.setEnabled(totalCount > 1);
        } else if (currentPos == totalCount - 1) {
            panelTitleView.setEnabled(true);
            nextButton.setEnabled(false);
        } else {
            panelTitleView.setEnabled(true);
            nextButton.setEnabled(true);
        }
    }

    public void setCountDownTaskViewHelper(CountDownTaskPresenter countDownTaskPresenter) {
        progressBar.setCountDownTaskViewHelper(countDownTaskPresenter);
    }

    public void updateProgress(int progress, int total) {
        progressBar.setMax(total);
        progressBar.setProgress(progress);
        // For example, progress 3 with total 10 shows "3/10".
        positionView.setText(progress + "/" + total);
    }

    @Override
    public void onClick(View v) {
        if (trainPanelListener != null) {
            switch (v.getId()) {
                case R.id.check_it:
                    trainPanelListener.onCheckClick();
                    break;
                case R.id.pre:
                    // Both previous and next always pass true, whatever the current play state.
                    trainPanelListener.onPreClick(true);
                    break;
                case R.id.next:
                    trainPanelListener.onNextClick(true);
                    break;
            }
        }
    }

    @Override
    public void onPlayToggle(boolean isPlay) {


        if (isPlay) {
            // The event is uploaded immediately with no extra parameters, before the listener
            // hears of the toggle.
            StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_training_click_playing", new String[0]);//点击播放键
        } else {
            StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_training_click_stop", new String[0]);//点击暂停键
        }
        if (trainPanelListener != null)
            trainPanelListener.onPlayStateChanged(isPlay);
    }

    public boolean isPlaying() {
        // Play state lives only in the progress bar; this panel keeps no copy.
        return progressBar.isPlaying();
    }

    public interface TrainPanelListener {
        void onPlayStateChanged(boolean isPlay);

        void onPreClick(boolean isPlay);

        void onNextClick(boolean isPlay);

        void onCheckClick();
    }
}
