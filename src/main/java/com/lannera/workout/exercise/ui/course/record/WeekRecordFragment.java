/*
 * Lists all training records grouped by calendar day, with later groups first, under one summary
 * row that covers every record. groupRecordsByDay builds the day groups from records, and
 * refreshAdapter then builds a fresh row list through setupLayout: the summary, then a date label
 * and its record rows for each group, then a footer. The summary totals read records directly
 * while its group count reads recordGroups, so groupRecordsByDay has to run before refreshAdapter
 * for the two to agree.
 */
package com.lannera.workout.exercise.ui.course.record;

import android.text.TextUtils;

import com.lannera.workout.exercise.FitApp;
import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.model.item.BaseItem;
import com.lannera.workout.exercise.model.item.record.DayLabelItem;
import com.lannera.workout.exercise.model.item.record.DayRecordItem;
import com.lannera.workout.exercise.model.item.record.FooterItem;
import com.lannera.workout.exercise.model.item.record.RecordSummaryItem;
import com.lannera.workout.exercise.model.bean.CourseInfo;
import com.lannera.workout.exercise.model.bean.TrainCamp;
import com.lannera.workout.exercise.model.bean.TrainingRecordBean;
import com.lannera.workout.exercise.tools.util.DateUtils;
import com.lannera.workout.exercise.tools.util.ListUtils;
import com.lannera.workout.exercise.tools.util.StringUtils2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 按周查看
 *
 */
public class WeekRecordFragment extends BaseRecordFragment {

    //每周的训练记录
    private List<List<TrainingRecordBean>> recordGroups = new CopyOnWriteArrayList<List<TrainingRecordBean>>();
    private FooterItem footerItem;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_workout_record;
    }

    @Override
    protected void setupRecyclerView() {
        super.setupRecyclerView();
    }

    @Override
    protected void setupData() {
    }

    @Override
    protected int getAdapterMode() {
        return 4;
    }

    @Override
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.setItems(setupLayout());
        }
    }

    /**
     * Despite the class name, the groups are per calendar day, in the order each day first appears
     * in records. A record joins the group whose first record shares its day, or else starts a new
     * group, so records on days A, A, B give groups of 2 and 1.
     */
    @Override
    public void groupRecordsByDay() {
        if (recordGroups == null)
            return;
        recordGroups.clear();
        if (records != null)
            for (TrainingRecordBean record : records) {
                if (ListUtils.isEmpty(recordGroups)) {
                    //组为空,直接放入一个新的组中
                    List<TrainingRecordBean> groupItem = new ArrayList<TrainingRecordBean>();
                    groupItem.add(record);
                    recordGroups.add(groupItem);
                } else {
                    boolean hasDay = false;
                    // Every group is scanned for each record, so the cost grows with records times
                    // groups.
                    for (List<TrainingRecordBean> group : recordGroups) {
                        if (ListUtils.isEmpty(group)) {
                            continue;
                        } else {
                            TrainingRecordBean head = group.get(0);
                            if (DateUtils.isSameDay(record.trainTime, head.trainTime)) {
                                //日期相同,则添加到此组中
                                group.add(record);
                                hasDay = true;
                            }
                        }
                    }

                    if (!hasDay) {
                        //没有和组相同日期的组,另起一组
                        List<TrainingRecordBean> groupItem = new ArrayList<TrainingRecordBean>();
                        groupItem.add(record);
                        recordGroups.add(groupItem);
                    }
                }

            }
    }

    /**
     * Builds a new list on each call, so no row from an earlier refresh is reused.
     */
    private List<BaseItem> setupLayout() {
        List<BaseItem> items = new ArrayList<BaseItem>();
        // 总时长
        RecordSummaryItem summaryItem = new RecordSummaryItem();
        summaryItem.setTotalDuration(getTotalDuration());
        summaryItem.setGroupCount(getWeekCount());
        summaryItem.setRecordCount(getRecordCount());
        summaryItem.setTotalCalories(getTotalCalories());
        summaryItem.setHighlighted(false);
        items.add(summaryItem);

        addWeekRecords(items);
        addFooter(items);

        return items;
    }

    /**
     * 所有的训练时长
     */
    private int getTotalDuration() {
        if (ListUtils.isEmpty(records)) {
            return 0;
        }

        long totalTime = 0;
        for (TrainingRecordBean record : this.records) {
            // Each record is divided by 1000 before it is added, so fractions are dropped per
            // record: 1500 and 1500 give 1 + 1 = 2, not 3. The long total is then cast to int.
            totalTime += record.getTrainRealDuration() / 1000;
        }

        return (int) totalTime;
    }

    /**
     * 获取周数
     */
    private int getWeekCount() {
        if (ListUtils.isEmpty(records)) {
            return 0;
        }
        // The number of groups from groupRecordsByDay, which is the number of distinct days with
        // records.
        return recordGroups.size();
    }

    private int getRecordCount() {
        if (ListUtils.isEmpty(records)) {
            return 0;
        }
        // Counts every record, including any without a courseId, which addWeekRecords skips.
        return records.size();
    }

    private int getTotalCalories() {
        int calories = 0;

        if (ListUtils.isEmpty(records)) {
            return 0;
        } else {
            for (TrainingRecordBean record : this.records) {
                calories += record.courseKcal;
            }
        }

        return calories;
    }

    private String getWeekLabel(int position) {
        // An index out of range, or an empty group, gives an empty label.
        if (ListUtils.isEmpty(recordGroups) || recordGroups.size() <= position
                || position < 0)
            return "";
        if (ListUtils.isEmpty(recordGroups.get(position)))
            return "";
        Calendar c = Calendar.getInstance();
        c.setTime(recordGroups.get(position).get(0).trainTime);
        return formatWeekDay(c);
    }

    private String formatWeekDay(Calendar date) {
        // Calendar.MONTH is zero-based, hence the + 1, and the int addition happens before string
        // concatenation, so day 5 of the third month gives 3/5.
        return date.get(Calendar.MONTH) + 1 + "/" + date.get(Calendar.DATE);
    }

    private void addWeekRecords(List<BaseItem> items) {
        if (!ListUtils.isEmpty(records)) {
            // Only the first label emitted is highlighted. The flag turns false after any group
            // that passes the skip checks.
            boolean highlighted = true;
            // Walks the groups from last to first, so groups added later appear on top.
            for (int i = recordGroups.size() - 1; i >= 0; i--) {
                List<TrainingRecordBean> group = recordGroups.get(i);
                if (ListUtils.isEmpty(group))
                    continue;
                // Such a group is skipped, and earlier groups are still added after it.
                if (group.size() == 1
                        && StringUtils2.isEmpty(group.get(0).courseId)) {
                    //只有一条记录且courseid为空
                    continue;
                }
                // date of group
                DayLabelItem dateLabel = new DayLabelItem();
                // The label shows the month and day of the group's first record.
                dateLabel.setLabel(getWeekLabel(i));
                dateLabel.setHighlighted(highlighted);
                items.add(dateLabel);
                // add each record
                for (int j = group.size() - 1; j >= 0; j--) {
                    TrainingRecordBean tr = group.get(j);
                    // Records without a courseId get no row, so a group of several such records
                    // still shows its label with no rows under it.
                    if (StringUtils2.isEmpty(tr.courseId)) {
                        continue;
                    }

                    DayRecordItem item = new DayRecordItem();
                    String timesString = StringUtils2
                            .toSimpleOrdinal(tr.trainTimes);
                    // The localized times text replaces the plain ordinal only when the
                    // unformatted resource text is non-empty.
                    if (!TextUtils.isEmpty(FitApp.getInstance().getResources()
                            .getString(R.string.workout_record_times))) {
                        timesString = FitApp
                                .getInstance()
                                .getResources()
                                .getString(R.string.workout_record_times,
                                        tr.trainTimes);
                    }

                    // A plan record is titled by its camp name (or courseName when there is no
                    // camp), the day number and the course index text. Any other record is titled
                    // by its course title (or courseName) and the times text.
                    if (tr.isPlanType()) {
                        TrainCamp trainCamp = tr.getTrainCamp();
                        item.setTitle((trainCamp == null ? tr.courseName
                                : trainCamp.getName())
                                + " "
                                + FitApp.getInstance().getResources()
                                .getString(R.string.workout_record_tday,
                                        String.valueOf(tr.getRealCourseDay())) + tr.getCourseIndexText());
                    } else {
                        CourseInfo course = tr.getCourseInfo();
                        item.setTitle(FitApp
                                .getInstance()
                                .getResources()
                                .getString(
                                        R.string.course_title_and_times,
                                        course == null ? tr.courseName : course
                                                .getTitle(), timesString));
                    }
                    item.setCalories(tr.courseKcal);
                    // The real duration is divided by 1000, so 90500 gives 90.
                    item.setDuration(tr.getTrainRealDuration() / 1000);
                    // Records are walked in reverse, so the row marked first in the day is added
                    // last.
                    item.setFirstInDay(j == 0);
                    items.add(item);
                }
                highlighted = false;
            }
        }

    }

    private void addFooter(List<BaseItem> items) {
        // A new footer is made on every refresh and is also kept in footerItem.
        footerItem = new FooterItem();
        items.add(footerItem);
    }
}
