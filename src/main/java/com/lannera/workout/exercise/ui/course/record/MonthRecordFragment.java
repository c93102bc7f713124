/*
 * Shows training records one calendar month at a time. groupRecordsByDay splits records into one
 * group per month, fills each month without records with a placeholder record that carries only a
 * date in that month, and keeps the largest monthly duration. refreshAdapter then rebuilds the
 * rows as a month chart header, a summary row, an optional month title, the selected month's
 * record rows and a footer. When the chart selection moves, onPositionChanged recomputes the
 * summary and swaps the lower rows in place. rebuildHeader reads recordGroups as they stand, so
 * groupRecordsByDay has to run first for the chart to match the records.
 */
package com.lannera.workout.exercise.ui.course.record;

import android.text.TextUtils;

import com.lannera.workout.exercise.FitApp;
import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.model.item.BaseItem;
import com.lannera.workout.exercise.model.item.record.CalendarHeaderItem;
import com.lannera.workout.exercise.model.item.record.DayLabelItem;
import com.lannera.workout.exercise.model.item.record.DayRecordItem;
import com.lannera.workout.exercise.model.item.record.FooterItem;
import com.lannera.workout.exercise.model.item.record.RecordSummaryItem;
import com.lannera.workout.exercise.model.bean.CourseInfo;
import com.lannera.workout.exercise.model.bean.PlanItemBean;
import com.lannera.workout.exercise.model.bean.TrainCamp;
import com.lannera.workout.exercise.model.bean.TrainingRecordBean;
import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.device.DeviceInfo;
import com.lannera.workout.exercise.tools.util.DateUtils;
import com.lannera.workout.exercise.tools.util.ListUtils;
import com.lannera.workout.exercise.tools.util.StringUtils2;
import com.lannera.workout.exercise.ui.adapter.viewholder.record.BarChartViewHolder.ChartData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 按月查看
 *
 */
public class MonthRecordFragment extends BaseRecordFragment {
    /**
     * Month names, looked up by getMonthName with a Calendar.MONTH value and read from resources
     * once per instance.
     */
    final String[] months = HandlerHub.getContext().getResources()
            .getStringArray(R.array.months);
    // 每月的训练记录
    private List<List<TrainingRecordBean>> recordGroups = new CopyOnWriteArrayList<List<TrainingRecordBean>>();
    /**
     * Rows given to the adapter. On a fresh build they run header, summary, title, record rows,
     * footer, and the update methods then add and remove rows one at a time.
     */
    private List<BaseItem> items = new ArrayList<BaseItem>();
    /**
     * Record rows now shown for the selected month, kept so updateRecordItems can remove exactly
     * these before it adds the new month's rows.
     */
    private List<DayRecordItem> dayItems = new ArrayList<DayRecordItem>();
    private CalendarHeaderItem headerItem;
    private DayLabelItem titleItem;
    private RecordSummaryItem summaryItem;
    private FooterItem footerItem;
    // 最长的那一个月时间
    private long maxGroupDuration = 0;
    /**
     * Whether the month shown before the latest updateSummary had records. Together with firstLoad
     * it decides whether the lower rows are rebuilt.
     */
    private boolean lastHasRecords = false;
    /**
     * Set by rebuildHeader so the first updateSummary after a rebuild always builds the title,
     * record rows and footer.
     */
    private boolean firstLoad = true;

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
        return 3;
    }

    @Override
    public void refreshAdapter() {
        if (adapter != null) {
            rebuildHeader();
            adapter.setItems(items);
        }
    }

    /**
     * The chart selection moved, so the summary values are recomputed for the new selection and
     * position 1, the summary row, is redrawn.
     */
    @Override
    public void onPositionChanged(int startPosition, int endPosition) {
        super.onPositionChanged(startPosition, endPosition);
        updateSummary();
        adapter.notifyItemChanged(1);
    }

    /**
     * Despite the name, records are grouped by calendar month. The first entry of records is taken
     * as the start and the last entry as the end.
     */
    @Override
    public void groupRecordsByDay() {
        // Cleared first so repeated calls do not append old months. With no records, the groups
        // come only from setupLayout.
        recordGroups.clear();
        if (ListUtils.isEmpty(records)) {
            // 没有数据时显示从第一次安装日期开始到今天
            setupLayout();
            return;
        }
        // 获取数据的第一个月和最后一个月
        Date lastDay = records.get(records.size() - 1).trainTime;
        Date firstDay = records.get(0).trainTime;
        // Ends at the later of the last record and now, so months up to today appear even without
        // recent training.
        Date endDate = lastDay.after(new Date()) ? lastDay : new Date();
        // Starts no later than the install time, so the first month is the earlier of the first
        // record and the install.
        if (firstDay.after(new Date(DeviceInfo.getFirstInstallTime(FitApp
                .getInstance()))))
            firstDay = new Date(DeviceInfo.getFirstInstallTime(FitApp
                    .getInstance()));

        // 需要分的月份的组数(大于第一次安装时间)
        long monthCount = DateUtils.monthsBetween(firstDay, endDate);
        boolean hasMonth;
        Calendar c = Calendar.getInstance();
        // Stepping keeps firstDay's day of month, and Calendar.add clamps overflow: day 31 of the
        // first month becomes day 28 of a 28-day second month, which is still the next month. If
        // monthsBetween gives 2, the inclusive loop makes three groups.
        c.setTime(firstDay);
        // 按月遍历每一个月
        for (int m = 0; m <= monthCount; m++) {
            // 当前的月份
            Date currentDate = new Date(c.getTimeInMillis());
            hasMonth = false;
            // 当前月的数据
            List<TrainingRecordBean> currentGroup = new ArrayList<TrainingRecordBean>();
            // Every record is checked for each month, so the cost grows with months times records.
            for (TrainingRecordBean r : records) {
                if (DateUtils.isSameMonth(r.trainTime, currentDate)) {
                    currentGroup.add(r);
                    hasMonth = true;
                }
            }
            // 当前月没数据时也要加一个空的
            if (!hasMonth) {
                // The placeholder sets only trainTime. Its empty courseId and courseName later
                // mark the month as having no records, while its date still lets the chart and
                // indexOfDate place the month.
                TrainingRecordBean emptyRecord = new TrainingRecordBean();
                emptyRecord.trainTime = currentDate;
                currentGroup.add(emptyRecord);
            }
            recordGroups.add(currentGroup);
            c.add(Calendar.MONTH, 1);
        }

        // 求最长的一月的时间
        maxGroupDuration = 0;
        // The largest monthly total becomes the 100 percent mark in buildChartData.
        for (List<TrainingRecordBean> group : recordGroups) {
            long duration = totalDuration(group);
            if (duration > maxGroupDuration)
                maxGroupDuration = duration;
        }
    }

    /**
     * 从安装开始到现在按月划分，每月一个空组
     */
    private void setupLayout() {
        // With no records there is one placeholder per month from install time to now, or a single
        // placeholder for the install month when the install time is not before now.
        Date first = new Date(
                DeviceInfo.getFirstInstallTime(FitApp.getInstance()));
        Date now = new Date();
        if (now.after(first)) {
            Calendar c = Calendar.getInstance();
            c.setTime(first);
            long months = DateUtils.monthsBetween(first, now);
            for (int i = 0; i <= months; i++) {
                addEmptyGroup(new Date(c.getTimeInMillis()));
                c.add(Calendar.MONTH, 1);
            }
        } else {
            addEmptyGroup(first);
        }
    }

    private void addEmptyGroup(Date date) {
        List<TrainingRecordBean> currentGroup = new ArrayList<TrainingRecordBean>();
        TrainingRecordBean emptyRecord = new TrainingRecordBean();
        emptyRecord.trainTime = date;
        currentGroup.add(emptyRecord);
        recordGroups.add(currentGroup);
    }

    /**
     * Starts the rows over. The header takes position 0, then updateSummary appends the summary at
     * 1 and, because firstLoad is true, the title, record rows and footer.
     */
    private void rebuildHeader() {
        items.clear();
        firstLoad = true;
        headerItem = new CalendarHeaderItem();
        // setup calendar
        ChartData data = new ChartData();
        data.setListener(this);
        data.setItems(buildChartData());
        headerItem.setChartData(data);
        // set default selected position
        headerItem.setSelectedIndex(indexOfDate(new Date()));
        items.add(headerItem);
        updateSummary();
    }

    /**
     * 获取指定组时长
     */
    private long getGroupDuration(int position) {
        // Range check shared by the group getters: an index outside recordGroups gives 0, or an
        // empty label, instead of throwing.
        long duration = 0;
        if (!ListUtils.isEmpty(recordGroups) && recordGroups.size() > position
                && position >= 0) {
            duration = totalDuration(recordGroups.get(position));
        }
        return duration;
    }

    /**
     * 获取指定组中的课程数
     */
    private int getGroupItemCount(int position) {
        int count = 0;
        if (!ListUtils.isEmpty(recordGroups) && recordGroups.size() > position
                && position >= 0) {
            // Only the first record is checked. A placeholder month has an empty courseId and
            // counts 0; otherwise the whole group size counts, so 3 records give 3.
            count = StringUtils2.isEmpty(recordGroups.get(position).get(0).courseId) ? 0
                    : recordGroups.get(position).size();
        }
        return count;
    }

    /**
     * 获经总次数
     */
    private int getGroupRecordCount(int position) {
        int count = 0;
        if (!ListUtils.isEmpty(recordGroups) && recordGroups.size() > position
                && position >= 0) {
            count = totalCount(recordGroups.get(position));
        }
        return count;
    }

    /**
     * Returns the countDistinctDays result for the group, which updateSummary passes to
     * setGroupCount.
     */
    private int getGroupTotalReps(int position) {
        int reps = 0;
        if (!ListUtils.isEmpty(recordGroups) && recordGroups.size() > position
                && position >= 0) {
            reps = countDistinctDays(recordGroups.get(position));
        }
        return reps;
    }

    private String getGroupLabel(int position) {
        String label = "";
        if (!ListUtils.isEmpty(recordGroups) && recordGroups.size() > position
                && position >= 0) {
            if (ListUtils.isEmpty(recordGroups.get(position)))
                return label;
            Calendar c = Calendar.getInstance();
            c.setTime(recordGroups.get(position).get(0).trainTime);
            label = formatMonth(c);
        }
        return label;
    }

    private String formatMonth(Calendar date) {
        return getMonthName(date.get(Calendar.MONTH));
    }

    /**
     * Returns early for an index out of range, leaving any existing title row in place.
     */
    private void updateDayItem(int position) {
        if (ListUtils.isEmpty(recordGroups) || recordGroups.size() <= position
                || position < 0) {
            return;
        }
        // Any earlier title is removed and position 2, the slot after header and summary, is
        // notified.
        if (titleItem != null && items.contains(titleItem)) {
            items.remove(titleItem);
            // The same change goes to items and to the adapter's list, so both stay in step before
            // the notify calls.
            adapter.getItems().remove(titleItem);
            adapter.notifyItemRangeRemoved(2, 1);
            adapter.notifyItemRangeChanged(2, 1);
        }
        // 日期行标题
        if (ListUtils.isEmpty(recordGroups.get(position))
                || StringUtils2
                .isEmpty(recordGroups.get(position).get(0).courseName)) {
            // Placeholder months have no courseName, so they get no title row.
            return;
        }

        titleItem = new DayLabelItem();
        titleItem.setLabel(getGroupLabel(position));
        titleItem.setHighlighted(true);
        items.add(titleItem);
        adapter.getItems().add(titleItem);
        adapter.notifyItemRangeInserted(2, 1);
        adapter.notifyItemRangeChanged(2, 1);
    }

    /**
     * 判断指定日期有没有课程记录
     */
    private boolean hasDayRecords(int position) {
        if (ListUtils.isEmpty(recordGroups) || recordGroups.size() <= position
                || position < 0)
            return false;
        // False for placeholder months, because their first record has no courseName.
        return !ListUtils.isEmpty(recordGroups.get(position))
                && !StringUtils2
                .isEmpty(recordGroups.get(position).get(0).courseName);
    }

    /**
     * 更新指定日期的训练记录
     */
    private void updateRecordItems(int position) {

        if (ListUtils.isEmpty(recordGroups) || recordGroups.size() <= position
                || position < 0) {
            return;
        }
        // The old rows start at adapter position 3, after header, summary and title, so the
        // removal covers positions 3 to 3 + size - 1.
        int size = dayItems.size();
        if (size > 0) {
            for (DayRecordItem item : dayItems) {
                adapter.getItems().remove(item);
                items.remove(item);
            }
            dayItems.clear();
            adapter.notifyItemRangeRemoved(3, size);
            adapter.notifyItemRangeChanged(3, size);
        }

        // Walks the group from last to first, so rows appear in reverse record order.
        // Placeholders, which have no courseId, are skipped.
        for (int i = recordGroups.get(position).size() - 1; i >= 0; i--) {
            TrainingRecordBean tr = recordGroups.get(position).get(i);
            if (StringUtils2.isEmpty(tr.courseId)) {
                continue;
            }

            DayRecordItem item = new DayRecordItem();
            String timesString = StringUtils2.toSimpleOrdinal(tr.trainTimes);
            // The localized times text replaces the plain ordinal only when the unformatted
            // resource text is non-empty.
            if (!TextUtils.isEmpty(FitApp.getInstance().getResources()
                    .getString(R.string.workout_record_times))) {
                timesString = FitApp
                        .getInstance()
                        .getResources()
                        .getString(R.string.workout_record_times,
                                tr.trainTimes);
            }

            // A plan record is titled by its camp name (or courseName when there is no camp), the
            // day number and the course index text. Any other record is titled by its course title
            // (or courseName) and the times text.
            if (tr.isPlanType()) {
                TrainCamp trainCamp = tr.getTrainCamp();
                item.setTitle((trainCamp == null ? tr.courseName : trainCamp
                        .getName())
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
            // Marks the row built from the group's first record, which is added last.
            item.setFirstInDay(i == 0);
            dayItems.add(item);
            items.add(item);
            adapter.getItems().add(item);
        }
        if (dayItems.size() > 0) {
            adapter.notifyItemRangeInserted(3, dayItems.size());
            adapter.notifyItemRangeChanged(3, dayItems.size());
        }
    }

    private void updateSummary() {
        int position = getSelectedIndex();
        if(summaryItem==null)
            summaryItem = new RecordSummaryItem();
        if(!items.contains(summaryItem)){
            items.add(summaryItem);
        }
        // Summary values come from the group at the selected index, and an out-of-range index
        // gives zeros.
        summaryItem.setTotalDuration(getGroupDuration(position));
        summaryItem.setGroupCount(getGroupTotalReps(position));
        summaryItem.setRecordCount(getGroupItemCount(position));
        // setTotalCalories receives the totalCount result for the group.
        summaryItem.setTotalCalories(getGroupRecordCount(position));
        summaryItem.setHighlighted(true);
        boolean hasRecords = hasDayRecords(position);
        // The lower rows are rebuilt unless both the previous and the new month lack records.
        // Moving between two empty months changes only the summary values, while leaving a month
        // that had records still rebuilds so its rows are removed.
        if (firstLoad || lastHasRecords || hasRecords) {
            updateDayItem(position);
            updateRecordItems(position);
            updateFooter();
        }
        firstLoad = false;
        this.lastHasRecords = hasRecords;
    }

    private void updateFooter() {
        if (footerItem != null) {
            // The size is taken before removal, so position - 1 is the last slot, where the footer
            // was appended.
            int position = items.size();
            items.remove(footerItem);
            adapter.getItems().remove(footerItem);
            adapter.notifyItemRangeRemoved(position - 1, 1);
            adapter.notifyItemRangeChanged(position - 1, 1);
        }
        footerItem = new FooterItem();
        items.add(footerItem);
        adapter.getItems().add(footerItem);
        // getItemCount() - 1 points at the newly appended last row.
        adapter.notifyItemRangeInserted(adapter.getItemCount() - 1, 1);
        adapter.notifyItemRangeChanged(adapter.getItemCount() - 1, 1);
    }

    /**
     * 建换月视图的数据
     */
    private List<PlanItemBean> buildChartData() {
        List<PlanItemBean> items = new ArrayList<PlanItemBean>();
        if (!ListUtils.isEmpty(recordGroups)) {
            Calendar c = Calendar.getInstance();
            for (List<TrainingRecordBean> group : recordGroups) {
                if (ListUtils.isEmpty(group))
                    continue;
                PlanItemBean bean = new PlanItemBean();
                c.setTime(group.get(0).trainTime);
                bean.setLabel(formatMonth(c));
                // Bar height is a percent of the longest month, so 1800 out of 3600 gives 50. When
                // every month totals 0, all bars are 0 instead of dividing by zero.
                bean.setPosition(maxGroupDuration == 0 ? 0 : (int) (100.0f
                        * totalDuration(group) / maxGroupDuration));
                items.add(bean);
            }
        }
        return items;
    }

    private String getMonthName(int month) {
        // Negative values clamp to 0, and modulo 12 keeps the index in 0 to 11; Calendar.MARCH (2)
        // selects months[2].
        month = month < 0 ? 0 : month;
        return months[month % 12];
    }

    // 返回所在月的位置加一，没有时返回0
    private int indexOfDate(Date date) {
        if (!ListUtils.isEmpty(recordGroups)) {
            for (int i = 0; i < recordGroups.size(); i++) {
                List<TrainingRecordBean> group = recordGroups.get(i);
                // Matches on each group's first record. Placeholders carry a date in their month,
                // so empty months match too; today falling in the third group gives 3.
                if (!ListUtils.isEmpty(group)
                        && DateUtils.isSameMonth(date, group.get(0).trainTime)) {
                    return i + 1;
                }
            }
        }
        return 0;
    }

}
