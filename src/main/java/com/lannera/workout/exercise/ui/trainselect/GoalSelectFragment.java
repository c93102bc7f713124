/*
 * Step of the plan setup flow where the user picks a goal by tapping one of two texts. A tap sends
 * an analytics event, highlights that text, and passes type 0 with value 1 or 2 to the listener. A
 * goal stored in counts is re-highlighted when the view is created. Becoming visible reports a
 * show event.
 */
package com.lannera.workout.exercise.ui.trainselect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.analytics.StatisticsReporter;

public class GoalSelectFragment extends BaseSelectFragment implements View.OnClickListener {
    private TextView loseWeightText;
    private TextView gainMuscleText;

    public GoalSelectFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base result is ignored in favour of this fragment's own layout.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_train_goal_select, container, false);
        this.setupViews(view);
        return view;
    }

    private void setupViews(View view) {
        this.bindViews(view);
        // Runs after bindViews because it sets selection on the bound texts.
        this.restoreSelection();
    }

    private void bindViews(View view) {
        this.loseWeightText = view.findViewById(R.id.tv_lose_weight);
        this.gainMuscleText = view.findViewById(R.id.tv_gain_muscle_mass);
        this.loseWeightText.setOnClickListener(this);
        this.gainMuscleText.setOnClickListener(this);
    }

    @Override
    protected void onShown() {
        super.onShown();
        StatisticsReporter.getInstance().uploadBehaviorImmediately("f000_start_goal_success", new String[0]);
    }

    private void restoreSelection() {
        // Both texts start unselected. A stored goal of 1 or 2 then highlights one, and 0 or less
        // leaves neither.
        this.clearSelection();
        if (this.counts != null && this.counts.getGoal() > 0) {
            this.selectGoal(this.counts.getGoal());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_lose_weight:
                StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_start_goal_loseweight", new String[0]);
                this.selectGoal(1);
                // Type 0 tags the goal step in the shared listener.
                this.dispatchSelect(0, 1);
                break;
            case R.id.tv_gain_muscle_mass:
                StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_start_goal_musclemass", new String[0]);
                this.selectGoal(2);
                this.dispatchSelect(0, 2);
                break;
        }
    }

    private void clearSelection() {
        this.loseWeightText.setSelected(false);
        this.gainMuscleText.setSelected(false);
    }

    private void selectGoal(int goal) {
        this.clearSelection();
        // Any goal other than 1 or 2 leaves both texts cleared.
        switch (goal) {
            case 1:
                this.loseWeightText.setSelected(true);
                break;
            case 2:
                this.gainMuscleText.setSelected(true);
                break;
        }
    }
}
