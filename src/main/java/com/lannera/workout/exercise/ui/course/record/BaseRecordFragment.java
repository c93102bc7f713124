/*
 * Base for record screens. It inflates a layout chosen by the subclass and wires a RecyclerView to
 * a PlanCardAdapter whose level also comes from the subclass, then hands off to the subclass's
 * setupData. It keeps the day picked on a bar chart as a 0-based index. It offers sums over record
 * lists that subclasses use for per-day figures: duration in seconds, courseKcal, and a count of
 * day changes.
 */
package com.lannera.workout.exercise.ui.course.record;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.model.bean.TrainingRecordBean;
import com.lannera.workout.exercise.tools.base.BaseFragment;
import com.lannera.workout.exercise.tools.util.DateUtils;
import com.lannera.workout.exercise.tools.util.ListUtils;
import com.lannera.workout.exercise.tools.util.StringUtils2;
import com.lannera.workout.exercise.ui.adapter.PlanCardAdapter;
import com.lannera.workout.exercise.ui.adapter.viewholder.record.BarChartViewHolder;

import java.util.Date;
import java.util.List;

public abstract class BaseRecordFragment extends BaseFragment implements BarChartViewHolder.OnPositionChangeListener {
    protected View rootView;
    protected RecyclerView recyclerView;
    protected PlanCardAdapter adapter;
    protected List<TrainingRecordBean> records;
    /**
     * 0-based index into the subclass's day groups. It is set only by onPositionChanged, and -1
     * when the chart reports position 0.
     */
    private int selectedIndex = 0;

    public BaseRecordFragment() {
    }

    public void setRecords(List<TrainingRecordBean> records) {
        this.records = records;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, and stored before setupLayout runs, because
        // findView reads rootView.
        this.rootView = inflater.inflate(this.getLayoutId(), container, false);
        this.setupLayout();
        return this.rootView;
    }

    private void setupLayout() {
        this.setupRecyclerView();
        this.setupData();
    }

    protected void setupRecyclerView() {
        this.recyclerView = (RecyclerView) this.findView(R.id.recycler_view);
        ((SimpleItemAnimator) this.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        this.adapter = new PlanCardAdapter();
        this.adapter.setLevel(this.getAdapterMode());
        this.recyclerView.setAdapter(this.adapter);
    }

    protected abstract void setupData();

    protected abstract int getLayoutId();

    protected abstract int getAdapterMode();

    public abstract void refreshAdapter();

    public abstract void groupRecordsByDay();

    protected <T extends View> T findView(int id) {
        return this.rootView.findViewById(id);
    }

    // Chart positions are 1-based, day groups are 0-based.
    @Override
    public void onPositionChanged(int type, int index) {
        // Position 0 yields -1, which the subclass's range checks treat as no day.
        this.selectedIndex = index - 1;
    }

    protected int getSelectedIndex() {
        return this.selectedIndex;
    }

    // Sum of training durations in seconds.
    protected long totalDuration(List<TrainingRecordBean> list) {
        long total = 0L;
        if (!ListUtils.isEmpty(list)) {
            for (TrainingRecordBean bean : list) {
                // Each record's milliseconds are cut to whole seconds before adding, so two 1500
                // ms records give 2, not 3.
                total = bean.getTrainRealDuration() / 1000L + total;
            }
        }

        return total;
    }

    protected int totalCount(List<TrainingRecordBean> list) {
        int total = 0;
        if (!ListUtils.isEmpty(list)) {
            for (TrainingRecordBean bean : list) {
                // Sums courseKcal; placeholder beans contribute whatever courseKcal they hold by
                // default.
                total = bean.courseKcal + total;
            }
        }

        return total;
    }

    protected int countDistinctDays(List<TrainingRecordBean> list) {
        int days = 0;
        // A list whose first bean has an empty courseId counts as having no training days.
        if ((ListUtils.isEmpty(list)) || (StringUtils2.isEmpty(list.get(0).courseId))) {
            return days;
        }

        Date lastDay = list.get(0).trainTime;
        days = 1;
        // Counts changes of day between consecutive records, so the list must be ordered by
        // trainTime. Days A, A, B, A would give 3.
        for (TrainingRecordBean bean : list) {
            if (!DateUtils.isSameDay(lastDay, bean.trainTime)) {
                lastDay = bean.trainTime;
                ++days;
            }
        }

        return days;
    }
}
