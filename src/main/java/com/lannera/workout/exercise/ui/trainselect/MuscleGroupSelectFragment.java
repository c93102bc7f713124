/*
 * Step of the plan setup flow where the user picks a muscle group, then confirms with a get-plan
 * button. The button starts disabled with a fixed colour and becomes enabled with a drawable
 * background once any group is selected, whether by tap or by a stored choice in counts. Group
 * taps send an analytics event, highlight one text, and pass type 2 with values 1 to 5. The button
 * sends type 2 with value 6 and leaves the selection as it is.
 */
package com.lannera.workout.exercise.ui.trainselect;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.analytics.StatisticsReporter;

public class MuscleGroupSelectFragment extends BaseSelectFragment implements View.OnClickListener {
    private TextView absText;
    private TextView chestText;
    private TextView armsText;
    private TextView legsText;
    private TextView backText;
    private TextView getPlanButton;

    public MuscleGroupSelectFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base result is ignored; the fragment returns its own inflated view.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_train_muscle_group_select, container, false);
        this.setupViews(view);
        return view;
    }

    private void setupViews(View view) {
        this.bindViews(view);
        this.restoreSelection();
    }

    private void bindViews(View view) {
        this.absText = view.findViewById(R.id.tv_abs);
        this.chestText = view.findViewById(R.id.tv_chest);
        this.armsText = view.findViewById(R.id.tv_arms);
        this.legsText = view.findViewById(R.id.tv_legs);
        this.backText = view.findViewById(R.id.tv_back);
        this.getPlanButton = view.findViewById(R.id.tv_get_plan);
        // Button starts off until selectGroup enables it, so the plan cannot be requested before a
        // group is picked.
        this.getPlanButton.setSelected(false);
        this.getPlanButton.setEnabled(false);
        this.getPlanButton.setBackgroundColor(Color.parseColor("#888ba3"));

        this.absText.setOnClickListener(this);
        this.chestText.setOnClickListener(this);
        this.armsText.setOnClickListener(this);
        this.legsText.setOnClickListener(this);
        this.backText.setOnClickListener(this);
        this.getPlanButton.setOnClickListener(this);
    }

    private void restoreSelection() {
        // Stored values of 0 or less leave the button disabled.
        if (this.counts != null && this.counts.getMusclePart() > 0) {
            this.selectGroup(this.counts.getMusclePart());
        }
    }

    @Override
    protected void onShown() {
        super.onShown();
        StatisticsReporter.getInstance().uploadBehaviorImmediately("f000_start_musclegroup_success", new String[0]);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_abs:
                StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_start_musclegroup_abs", new String[0]);
                this.selectGroup(1);
                this.dispatchSelect(2, 1);
                break;
            case R.id.tv_chest:
                StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_start_musclegroup_chest", new String[0]);
                this.selectGroup(2);
                this.dispatchSelect(2, 2);
                break;
            case R.id.tv_arms:
                StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_start_musclegroup_arms", new String[0]);
                this.selectGroup(3);
                this.dispatchSelect(2, 3);
                break;
            // Back maps to 4 and legs to 5, not field order. selectGroup uses the same numbering,
            // so the two must change together.
            case R.id.tv_back:
                StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_start_musclegroup_back", new String[0]);
                this.selectGroup(4);
                this.dispatchSelect(2, 4);
                break;
            case R.id.tv_legs:
                StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_start_musclegroup_legs", new String[0]);
                this.selectGroup(5);
                this.dispatchSelect(2, 5);
                break;
            case R.id.tv_get_plan:
                StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_start_musclegroup_getplan", new String[0]);
                // Value 6 is the confirm action, not a group, so no selection changes here.
                this.dispatchSelect(2, 6);
                break;
        }
    }

    private void clearSelection() {
        this.absText.setSelected(false);
        this.chestText.setSelected(false);
        this.armsText.setSelected(false);
        this.legsText.setSelected(false);
        this.backText.setSelected(false);
    }

    private void selectGroup(int group) {
        this.clearSelection();
        // The button is enabled for any value passed, even one outside 1 to 5 that highlights no
        // group.
        this.getPlanButton.setSelected(true);
        this.getPlanButton.setEnabled(true);
        this.getPlanButton.setBackgroundResource(R.drawable.rectangle_water_wave_red_bg);
        // Each call clears all five texts first, so at most one group stays selected.
        switch (group) {
            case 1:
                this.absText.setSelected(true);
                break;
            case 2:
                this.chestText.setSelected(true);
                break;
            case 3:
                this.armsText.setSelected(true);
                break;
            case 4:
                this.backText.setSelected(true);
                break;
            case 5:
                this.legsText.setSelected(true);
                break;
        }
    }
}
