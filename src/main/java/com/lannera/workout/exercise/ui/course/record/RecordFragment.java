/*
 * Builds the rows of a weekly training record list. Records are split into one group per week, and
 * each week becomes a chart bar scaled to the busiest week. The selected week then drives a
 * summary item, a week label, one row per record and a footer. groupRecordsByDay must fill groups
 * and maxWeekTotal before refreshAdapter runs, because buildHeader reads them. Rows live both in
 * items and in the adapter's own list, and the update methods edit both and notify fixed slots:
 * header 0, chart 1, label 2, record rows from 3, footer last.
 */
package com.lannera.workout.exercise.ui.course.record;

import android.text.TextUtils;

import com.lannera.workout.exercise.FitApp;
import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.model.bean.CourseInfo;
import com.lannera.workout.exercise.model.bean.PlanItemBean;
import com.lannera.workout.exercise.model.bean.TrainCamp;
import com.lannera.workout.exercise.model.bean.TrainingRecordBean;
import com.lannera.workout.exercise.model.item.BaseItem;
import com.lannera.workout.exercise.model.item.record.CalendarHeaderItem;
import com.lannera.workout.exercise.model.item.record.ChartItem;
import com.lannera.workout.exercise.model.item.record.DayLabelItem;
import com.lannera.workout.exercise.model.item.record.DayRecordItem;
import com.lannera.workout.exercise.model.item.record.FooterItem;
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

public class RecordFragment extends BaseRecordFragment {


    private CalendarHeaderItem headerItem;
    private DayLabelItem weekItem;
    private ChartItem chartItem;
    private FooterItem footerItem;
    /**
     * One list per week in calendar order from the start week. Every list holds at least one
     * entry, a placeholder carrying only trainTime when the week has no records, so get(0) on a
     * group always has an element to return.
     */
    private List<List<TrainingRecordBean>> groups = new CopyOnWriteArrayList<>();
    /**
     * Largest weekly total from totalDuration, used as the 100 mark for chart bar heights; while
     * it is 0 every bar gets 0.
     */
    private long maxWeekTotal = 0;
    private List<BaseItem> items = new ArrayList<>();
    /**
     * Record rows currently shown for the selected week, kept so the next update removes exactly
     * these from both lists.
     */
    private List<DayRecordItem> dayItems = new ArrayList<>();
    /**
     * Whether the previously selected week had workouts; together with firstLoad it decides
     * whether updateChart rebuilds the detail rows.
     */
    private boolean lastHasData = false;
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
        return 2;
    }

    /**
     * Does nothing until the adapter exists; otherwise it rebuilds every row from groups and
     * passes the list to the adapter.
     */
    @Override
    public void refreshAdapter() {
        if (adapter != null) {
            buildHeader();
            adapter.setItems(items);
        }
    }

    /**
     * After the base class handles the new selection, the chart summary is recomputed and slot 1,
     * where the chart item sits below the header, is redrawn.
     */
    @Override
    public void onPositionChanged(int last, int position) {
        super.onPositionChanged(last, position);
        updateChart();
        adapter.notifyItemChanged(1);
    }

    /**
     * Splits the records into weeks from the first record (or install time) up to now;
     * a week without records gets a placeholder record carrying only its date.
     */
    @Override
    public void groupRecordsByDay() {
        groups.clear();
        if (ListUtils.isEmpty(records)) {
            setupLayout();
        } else {
            // records is read as sorted by trainTime ascending: the last entry is taken as the
            // latest and the first as the earliest. An end that is not after now is moved to now,
            // so the range reaches at least the current time.
            Date endDate = records.get(records.size() - 1).trainTime;
            Date startDate = records.get(0).trainTime;
            if (!endDate.after(new Date())) {
                endDate = new Date();
            }

            // The start moves back to the install time when that is earlier, so empty weeks since
            // install still get groups.
            if (startDate.after(new Date(DeviceInfo.getInstallTime(FitApp.getInstance())))) {
                startDate = new Date(DeviceInfo.getInstallTime(FitApp.getInstance()));
            }
            long weekCount = DateUtils.weeksBetween(endDate, startDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(startDate);

            // Runs weekCount + 1 times, stepping 7 days from the start. Each pass scans all
            // records for those in the same week as the step date, so the cost grows with weeks
            // times records.
            for (int i = 0; i <= weekCount; i++) {
                Date nowWeek = new Date(calendar.getTimeInMillis());
                boolean hasRecord = false;
                List<TrainingRecordBean> weekRecords = new ArrayList<>();
                for (TrainingRecordBean record : records) {
                    if (DateUtils.isSameWeek(record.trainTime, nowWeek)) {
                        hasRecord = true;
                        weekRecords.add(record);
                    }
                }
                // The placeholder keeps the week in the chart; its empty courseName and courseId
                // are how the other methods tell it apart from a real record.
                if (!hasRecord) {
                    TrainingRecordBean trainingRecordBean = new TrainingRecordBean();
                    trainingRecordBean.trainTime = nowWeek;
                    weekRecords.add(trainingRecordBean);
                }

                groups.add(weekRecords);
                calendar.add(Calendar.DATE, 7);
            }

            // Example: weekly totals of 0, 1800 and 3600 leave maxWeekTotal at 3600, which
            // buildChartData uses as its scale.
            maxWeekTotal = 0;
            for (List<TrainingRecordBean> weekRecords : groups) {
                long weekTotal = totalDuration(weekRecords);
                if (weekTotal > maxWeekTotal) {
                    maxWeekTotal = weekTotal;
                }
            }
        }
    }

    /**
     * Used when there are no records: one placeholder week per 7-day step from install time up to
     * now, or a single week at the install time when that is not before now.
     */
    private void setupLayout() {
        Date startDate = new Date(DeviceInfo.getInstallTime(FitApp.getInstance()));
        Date nowDate = new Date();
        if (nowDate.after(startDate)) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(startDate);
            long weekCount = DateUtils.weeksBetween(startDate, nowDate);

            for (int i = 0; i <= weekCount; i++) {
                Date nowWeek = new Date(calendar.getTimeInMillis());
                addEmptyWeek(nowWeek);
                calendar.add(Calendar.DATE, 7);
            }
        } else {
            addEmptyWeek(startDate);
        }
    }

    private void addEmptyWeek(Date nowWeek) {
        List<TrainingRecordBean> weekRecords = new ArrayList<>();
        TrainingRecordBean trainingRecordBean = new TrainingRecordBean();
        trainingRecordBean.trainTime = nowWeek;
        weekRecords.add(trainingRecordBean);
        groups.add(weekRecords);
    }

    /**
     * Starts a full rebuild. items is emptied and firstLoad is set so the next updateChart
     * rebuilds the label, rows and footer even for an empty week. The chart data reports selection
     * changes back to this fragment, and the initial selection comes from findWeekIndex for the
     * current date.
     */
    private void buildHeader() {
        items.clear();
        firstLoad = true;
        headerItem = new CalendarHeaderItem();
        ChartData footerData = new ChartData();
        footerData.setListener(this);
        List<PlanItemBean> chartList = buildChartData();
        footerData.setItems(chartList);
        headerItem.setChartData(footerData);
        int position = findWeekIndex(new Date());
        headerItem.setSelectedPosition(position);
        items.add(headerItem);
        updateChart();
    }


    /**
     * Fills the chart summary for the week at getSelectedIndex and, when needed, rebuilds the rows
     * beneath it. The chart item is created once and added to items once; later calls only update
     * its duration, count and totalCount value.
     */
    private void updateChart() {
        int position1 = getSelectedIndex();
        if (chartItem == null) {
            chartItem = new ChartItem();
        }
        if (!items.contains(chartItem)) {
            items.add(chartItem);
        }

        long weekTotal = getWeekTotal(position1);
        int weekCount = getWeekCount(position1);
        int weekCalories = getWeekCalories(position1);
        chartItem.setDuration(weekTotal);
        chartItem.setCount(weekCount);
        chartItem.setCalories(weekCalories);

        boolean hasWorkout = hasWorkout(position1);

        // The detail rows only need rebuilding when the old or the new week has workouts.
        if (firstLoad || lastHasData || hasWorkout) {
            updateWeekItem(position1);
            updateDayItems(position1);
            updateFooter();
        }
        // Clearing firstLoad and remembering this week's state means switching between two weeks
        // without workouts skips the rebuild.
        firstLoad = false;
        lastHasData = hasWorkout;
    }


    /**
     * Out-of-range indexes are ignored. Any existing label is removed from both lists and slot 2
     * notified before a new label is added, and only for a week whose first entry has a course
     * name. A placeholder week ends with no label.
     */
    private void updateWeekItem(int selectedIndex) {
        if (ListUtils.isEmpty(groups) || groups.size() <= selectedIndex || selectedIndex < 0) {
            return;
        }

        if (weekItem != null) {
            items.remove(weekItem);

            adapter.getItems().remove(weekItem);
            adapter.notifyItemRangeRemoved(2, 1);
            adapter.notifyItemRangeChanged(2, 1);
            weekItem = null;
        }
        if (ListUtils.isEmpty(groups.get(selectedIndex)) || StringUtils2.isEmpty(groups.get(selectedIndex).get(0).courseName)) {
            return;
        }

        weekItem = new DayLabelItem();
        weekItem.setTitle(getWeekLabel(selectedIndex));
        weekItem.setVisible(true);
        items.add(weekItem);
        adapter.getItems().add(weekItem);
        adapter.notifyItemRangeInserted(2, 1);
        adapter.notifyItemRangeChanged(2, 1);
    }

    private long getWeekTotal(int selectedIndex) {
        if (ListUtils.isEmpty(groups) || groups.size() <= selectedIndex || selectedIndex < 0) {
            return 0;
        }

        return totalDuration(groups.get(selectedIndex));
    }

    /**
     * Returns 0 for a placeholder week (empty courseId on the first entry), otherwise the number
     * of entries, so a week with three records gives 3.
     */
    private int getWeekCount(int selectedIndex) {
        if (ListUtils.isEmpty(groups) || groups.size() <= selectedIndex || selectedIndex < 0) {
            return 0;
        }

        if (StringUtils2.isEmpty(groups.get(selectedIndex).get(0).courseId)) {
            return 0;
        }
        return groups.get(selectedIndex).size();
    }

    private int getWeekCalories(int selectedIndex) {
        if (ListUtils.isEmpty(groups) || groups.size() <= selectedIndex || selectedIndex < 0) {
            return 0;
        }

        return totalCount(groups.get(selectedIndex));
    }

    private String getWeekLabel(int selectedIndex) {
        if (ListUtils.isEmpty(groups) || groups.size() <= selectedIndex || selectedIndex < 0) {
            return "";
        }
        if (ListUtils.isEmpty(groups.get(selectedIndex))) {
            return "";
        }
        return formatWeekRange(groups.get(selectedIndex).get(0).trainTime);
    }

    /**
     * Moves two copies of the date to Sunday and Saturday of its calendar week and prints
     * month/day-month/day. Calendar.MONTH is zero-based, hence the +1. Which of the two days falls
     * first depends on the default locale's first day of week.
     */
    private String formatWeekRange(Date date) {
        Calendar weekCalendar = Calendar.getInstance();
        weekCalendar.setTime(date);
        weekCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        Calendar weekCalendar2 = Calendar.getInstance();
        weekCalendar2.setTime(date);
        weekCalendar2.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        return (weekCalendar.get(Calendar.MONTH) + 1) + "/"
                + weekCalendar.get(Calendar.DAY_OF_MONTH) + "-"
                + (weekCalendar2.get(Calendar.MONTH) + 1) + "/"
                + weekCalendar2.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Uses the same test as updateWeekItem: a week has workouts when its first entry carries a
     * course name.
     */
    private boolean hasWorkout(int selectedIndex) {
        if (ListUtils.isEmpty(groups) || groups.size() <= selectedIndex || selectedIndex < 0) {
            return false;
        }
        return !ListUtils.isEmpty(groups.get(selectedIndex)) && !StringUtils2.isEmpty(groups.get(selectedIndex).get(0).courseName);
    }

    /**
     * Removes the previous record rows from both lists, notifying from slot 3, then adds one row
     * per real record of the selected week.
     */
    private void updateDayItems(int position) {
        if (ListUtils.isEmpty(groups) || groups.size() <= position || position < 0) {
            return;
        }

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

        // Walks the group from its last entry back to the first, so with ascending records the
        // latest appears on top. setLast marks the row for index 0, the last one added.
        // Placeholders with an empty courseId get no row.
        for (int i = groups.get(position).size() - 1; i >= 0; i--) {
            TrainingRecordBean record = groups.get(position).get(i);
            if (StringUtils2.isEmpty(record.courseId)) {
                continue;
            }
            DayRecordItem dayRecordItem = new DayRecordItem();
            String times = StringUtils2.toSimpleOrdinal(record.trainTimes);
            // The ordinal from toSimpleOrdinal is only a fallback; a non-empty
            // workout_record_times resource replaces it with that string formatted with
            // trainTimes.
            if (!TextUtils.isEmpty(FitApp.getInstance().getResources().getString(R.string.workout_record_times))) {
                times = FitApp.getInstance().getResources().getString(R.string.workout_record_times, record.trainTimes);
            }
            // Plan records show the camp name, or courseName when no camp is found, then the day
            // text and course index text. Other records show the course title, or courseName,
            // together with the times text.
            if (record.isPlanType()) {
                TrainCamp trainCamp = record.getTrainCamp();
                dayRecordItem.setTitle((trainCamp == null ? record.courseName : trainCamp.getName()) + " " + FitApp.getInstance().getResources().getString(R.string.workout_record_tday, String.valueOf(record.getRealCourseDay())) + record.getCourseIndexText());
            } else {
                CourseInfo courseInfo = record.getCourseInfo();
                dayRecordItem.setTitle(FitApp.getInstance().getResources().getString(R.string.course_title_and_times, courseInfo == null ? record.courseName : courseInfo.getTitle(), times));
            }
            dayRecordItem.setKcal(record.courseKcal);
            // The real duration is divided by 1000 before display, so 90000 becomes 90.
            dayRecordItem.setDuration(record.getTrainRealDuration() / 1000L);
            dayRecordItem.setLast(i == 0);
            dayItems.add(dayRecordItem);
            items.add(dayRecordItem);
            adapter.getItems().add(dayRecordItem);
        }
        if (dayItems.size() > 0) {
            adapter.notifyItemRangeInserted(3, dayItems.size());
            adapter.notifyItemRangeChanged(3, dayItems.size());
        }
    }

    /**
     * size is read before the removal, so size - 1 is the old footer's slot while it is last in
     * items. The new footer is appended and notified at the adapter's final position, which keeps
     * it below any rows added in this pass.
     */
    private void updateFooter() {
        if (footerItem != null) {
            int size = items.size();
            items.remove(footerItem);

            adapter.getItems().remove(footerItem);
            adapter.notifyItemRangeRemoved(size - 1, 1);
            adapter.notifyItemRangeChanged(size - 1, 1);
        }
        footerItem = new FooterItem();
        items.add(footerItem);

        adapter.getItems().add(footerItem);
        adapter.notifyItemRangeInserted(adapter.getItemCount() - 1, 1);
        adapter.notifyItemRangeChanged(adapter.getItemCount() - 1, 1);
    }

    /**
     * Builds one bar per non-empty week, labelled with its date range.
     */
    private List<PlanItemBean> buildChartData() {
        List<PlanItemBean> planList = new ArrayList<>();
        if (ListUtils.isEmpty(groups)) {
            return planList;
        }
        for (List<TrainingRecordBean> group : groups) {
            if (ListUtils.isEmpty(group)) {
                continue;
            }
            PlanItemBean planItemBean = new PlanItemBean();
            planItemBean.setLabel(formatWeekRange(group.get(0).trainTime));
            // Bar height is a truncated percentage of the busiest week: 1000 against a maximum of
            // 3000 gives 33. A maximum of 0 yields 0 instead of dividing by zero.
            planItemBean.setPosition(maxWeekTotal == 0 ? 0 : (int) (totalDuration(group) * 100.0f / maxWeekTotal));
            planList.add(planItemBean);
        }
        return planList;
    }


    /**
     * Returns the index plus one of the first week containing date, so a match at index 4 gives 5;
     * 0 means no match or no groups.
     */
    private int findWeekIndex(Date date) {
        int position = 0;
        if (!ListUtils.isEmpty(groups)) {
            for (int i = 0; i < groups.size(); i++) {
                List<TrainingRecordBean> weekItems = groups.get(i);
                if (!ListUtils.isEmpty(weekItems) && DateUtils.isSameWeek(date, weekItems.get(0).trainTime)) {
                    return i + 1;
                }
            }
        }
        return position;
    }
}
