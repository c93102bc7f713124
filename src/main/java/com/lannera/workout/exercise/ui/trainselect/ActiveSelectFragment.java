/*
 * Step of a plan setup flow where the user picks one of three activity levels. Each option is a
 * layout with a title and content text, and all three views switch their selected state together.
 * A tap sends an analytics event, highlights the option, and passes type 1 with value 1 to 3 to
 * the listener. On creation a stored level from counts is re-highlighted. Each time the page
 * becomes visible, a show event is reported.
 */
package com.lannera.workout.exercise.ui.trainselect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.analytics.StatisticsReporter;

public class ActiveSelectFragment extends BaseSelectFragment implements View.OnClickListener {
    private View zeroToOneLayout;
    private TextView zeroToOneTitle;
    private TextView zeroToOneContent;
    private View twoToFourLayout;
    private TextView twoToFourTitle;
    private TextView twoToFourContent;
    private View fiveMoreLayout;
    private TextView fiveMoreTitle;
    private TextView fiveMoreContent;

    public ActiveSelectFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base result is ignored; this fragment returns its own inflated view.
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_train_active_select, container, false);
        this.setupViews(view);
        return view;
    }

    private void setupViews(View view) {
        this.bindViews(view);
        // Must follow bindViews, since selectLevel touches the bound views.
        this.restoreSelection();
    }

    private void bindViews(View view) {
        this.zeroToOneLayout = view.findViewById(R.id.ll_zero_to_one);
        this.zeroToOneTitle = view.findViewById(R.id.tv_zero_to_one_title);
        this.zeroToOneContent = view.findViewById(R.id.tv_zero_to_one_content);
        this.twoToFourLayout = view.findViewById(R.id.ll_two_to_four);
        this.twoToFourTitle = view.findViewById(R.id.tv_two_to_four_title);
        this.twoToFourContent = view.findViewById(R.id.tv_two_to_four_content);
        this.fiveMoreLayout = view.findViewById(R.id.ll_five_more);
        this.fiveMoreTitle = view.findViewById(R.id.tv_five_more_title);
        this.fiveMoreContent = view.findViewById(R.id.tv_five_more_content);

        this.zeroToOneLayout.setOnClickListener(this);
        this.twoToFourLayout.setOnClickListener(this);
        this.fiveMoreLayout.setOnClickListener(this);
    }

    private void restoreSelection() {
        // counts may not be set yet. A value of 0 or less means no level was chosen, so nothing is
        // highlighted.
        if (this.counts != null && this.counts.getActive() > 0) {
            this.selectLevel(this.counts.getActive());
        }
    }

    @Override
    protected void onShown() {
        super.onShown();
        // Called from setUserVisibleHint, so it is sent on every time the page becomes visible.
        StatisticsReporter.getInstance().uploadBehaviorImmediately("f000_start_active_success", new String[0]);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_zero_to_one:
                StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_start_active_beginner", new String[0]);
                this.selectLevel(1);
                // Type 1 tags this step; the goal step sends 0 and the muscle group step sends 2.
                this.dispatchSelect(1, 1);
                break;
            case R.id.ll_two_to_four:
                StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_start_active_intermediate", new String[0]);
                this.selectLevel(2);
                this.dispatchSelect(1, 2);
                break;
            case R.id.ll_five_more:
                StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_start_active_advanced", new String[0]);
                this.selectLevel(3);
                this.dispatchSelect(1, 3);
                break;
        }
    }

    private void clearSelection() {
        this.zeroToOneLayout.setSelected(false);
        this.zeroToOneTitle.setSelected(false);
        this.zeroToOneContent.setSelected(false);
        this.twoToFourLayout.setSelected(false);
        this.twoToFourTitle.setSelected(false);
        this.twoToFourContent.setSelected(false);
        this.fiveMoreLayout.setSelected(false);
        this.fiveMoreTitle.setSelected(false);
        this.fiveMoreContent.setSelected(false);
    }

    private void selectLevel(int level) {
        // Clearing first keeps only one option highlighted. Values outside 1 to 3 leave all three
        // cleared.
        this.clearSelection();
        switch (level) {
            case 1:
                this.zeroToOneLayout.setSelected(true);
                this.zeroToOneTitle.setSelected(true);
                this.zeroToOneContent.setSelected(true);
                break;
            case 2:
                this.twoToFourLayout.setSelected(true);
                this.twoToFourTitle.setSelected(true);
                this.twoToFourContent.setSelected(true);
                break;
            case 3:
                this.fiveMoreLayout.setSelected(true);
                this.fiveMoreTitle.setSelected(true);
                this.fiveMoreContent.setSelected(true);
                break;
        }
    }
}
