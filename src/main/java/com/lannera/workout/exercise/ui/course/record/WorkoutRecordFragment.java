/*
 * Shows training history one calendar day at a time. groupRecordsByDay must run first: it splits
 * the records into one list per day, fills empty days with a placeholder bean, and records the
 * longest day's duration. refreshAdapter then builds the rows in order: a header holding a bar
 * chart with one bar per day, a stats row, an optional day label, one row per record of the
 * selected day, and a footer. When a chart bar is chosen, onPositionChanged updates the selected
 * index and rebuilds the stats and day rows. Those rows are removed and inserted in both the local
 * items list and the adapter's list, with notify calls at fixed positions: 1 for stats, 2 for the
 * label, 3 onward for records.
 */
package com.lannera.workout.exercise.ui.course.record;

import android.text.TextUtils;

import com.lannera.workout.exercise.FitApp;
import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.model.item.record.CalendarHeaderItem;
import com.lannera.workout.exercise.model.item.record.ChartItem;
import com.lannera.workout.exercise.model.item.record.DayLabelItem;
import com.lannera.workout.exercise.model.item.record.DayRecordItem;
import com.lannera.workout.exercise.model.item.record.FooterItem;
import com.lannera.workout.exercise.model.item.BaseItem;
import com.lannera.workout.exercise.model.bean.CourseInfo;
import com.lannera.workout.exercise.model.bean.PlanItemBean;
import com.lannera.workout.exercise.model.bean.TrainCamp;
import com.lannera.workout.exercise.model.bean.TrainingRecordBean;
import com.lannera.workout.exercise.tools.device.DeviceInfo;
import com.lannera.workout.exercise.tools.util.DateUtils;
import com.lannera.workout.exercise.tools.util.ListUtils;
import com.lannera.workout.exercise.tools.util.StringUtils2;
import com.lannera.workout.exercise.ui.adapter.viewholder.record.BarChartViewHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WorkoutRecordFragment extends BaseRecordFragment {
    private CalendarHeaderItem headerItem;
    private ChartItem statsItem;
    private DayLabelItem dayLabelItem;
    private FooterItem footerItem;
    /**
     * Every group is non-empty: either the day's records or a single placeholder bean with only
     * trainTime set. Code tells them apart by an empty courseId or courseName.
     */
    private List<List<TrainingRecordBean>> dayGroups;
    private List<BaseItem> items;
    private List<DayRecordItem> recordItems;
    /**
     * Longest single-day total in seconds, used to scale the chart bars.
     */
    private long maxDuration;
    /**
     * Whether the last selected day had records. With firstLoad, it decides whether refreshStats
     * rebuilds the day rows.
     */
    private boolean previousHasRecords;
    private boolean firstLoad;

    public WorkoutRecordFragment() {
        super();
        this.dayGroups = new CopyOnWriteArrayList<>();
        this.items = new ArrayList<>();
        this.recordItems = new ArrayList<>();
        this.maxDuration = 0;
        this.previousHasRecords = false;
        this.firstLoad = true;
    }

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
        // Passed to adapter.setLevel in the base setupRecyclerView.
        return 1;
    }

    @Override
    public void refreshAdapter() {
        if (this.adapter != null) {
            // buildHeader refills items, including the stats and day rows, before they are handed
            // to the adapter.
            this.buildHeader();
            this.adapter.setItems(this.items);
        }
    }

    @Override
    public void onPositionChanged(int type, int index) {
        // The base call must come first so refreshStats reads the new index. Position 1 is the
        // stats row, directly under the header.
        super.onPositionChanged(type, index);
        this.refreshStats();
        this.adapter.notifyItemChanged(1);
    }

    // One group per day, from the earlier of the first record and the install date
    // up to the later of the last record and today.
    @Override
    public void groupRecordsByDay() {
        this.dayGroups.clear();
        if (ListUtils.isEmpty(this.records)) {
            this.addEmptyDayGroups();
        }
        else {
            // The records are taken as ordered by trainTime: the first gives the start day and the
            // last the end day.
            Date lastDate = this.records.get(this.records.size() - 1).trainTime;
            Date startDate = this.records.get(0).trainTime;
            // The range always reaches today, even if the last record is older.
            Date endDate = lastDate.after(new Date()) ? lastDate : new Date();

            // Moves the start back to the install time when that is earlier, so the chart also
            // covers days before the first workout.
            if (startDate.after(new Date(DeviceInfo.getInstallTime(FitApp.getInstance())))) {
                startDate = new Date(DeviceInfo.getInstallTime(FitApp.getInstance()));
            }

            long days = DateUtils.daysBetween(endDate, startDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(startDate);
            // The bound is inclusive, so the loop runs days + 1 times and both ends of the range
            // get a group.
            for (int i = 0; i <= days; ++i) {
                Date day = new Date(calendar.getTimeInMillis());
                List<TrainingRecordBean> dayList = new ArrayList<>();
                int found = 0;
                // Scans every record for each day, so the cost grows with days times records.
                for (TrainingRecordBean bean : this.records) {
                    if (DateUtils.isSameDay(bean.trainTime, day)) {
                        dayList.add(bean);
                        found = 1;
                    }
                }

                if (found == 0) {
                    // The placeholder keeps the group non-empty so its first bean still carries
                    // the date for chart labels and lookups.
                    TrainingRecordBean bean = new TrainingRecordBean();
                    bean.trainTime = day;
                    dayList.add(bean);
                }

                this.dayGroups.add(dayList);
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }

            // Reset before the scan so the maximum reflects only the current groups.
            this.maxDuration = 0;
            for (List<TrainingRecordBean> group : this.dayGroups) {
                long duration = this.totalDuration(group);
                if (duration > this.maxDuration) {
                    this.maxDuration = duration;
                }
            }
        }
    }

    private void addEmptyDayGroups() {
        Date installDate = new Date(DeviceInfo.getInstallTime(FitApp.getInstance()));
        Date now = new Date();
        // From install day to today, one group per day. If the install time is not before now,
        // only the install day gets a group.
        if (now.after(installDate)) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(installDate);
            long days = DateUtils.daysBetween(installDate, now);
            for (int i = 0; i <= days; ++i) {
                this.addDayGroup(new Date(calendar.getTimeInMillis()));
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        else {
            this.addDayGroup(installDate);
        }
    }

    private void addDayGroup(Date date) {
        List<TrainingRecordBean> dayList = new ArrayList<>();
        TrainingRecordBean bean = new TrainingRecordBean();
        bean.trainTime = date;
        dayList.add(bean);
        this.dayGroups.add(dayList);
    }

    private void buildHeader() {
        this.items.clear();
        // Forces refreshStats to rebuild the day rows on a full refresh, even when neither day has
        // records.
        this.firstLoad = true;
        this.headerItem = new CalendarHeaderItem();
        BarChartViewHolder.ChartData chartData = new BarChartViewHolder.ChartData();
        // Bar taps come back through onPositionChanged.
        chartData.setListener(this);
        chartData.setItems(this.buildChartItems());
        this.headerItem.setChartData(chartData);
        // findDayIndex returns the same 1-based position the chart uses, or 0 when today has no
        // group.
        this.headerItem.setSelectedIndex(this.findDayIndex(new Date()));
        this.items.add(this.headerItem);
        this.refreshStats();
    }

    private void refreshStats() {
        int index = this.getSelectedIndex();
        // The stats item is created once and reused, so items.contains can find it and it is added
        // only once.
        if (this.statsItem == null) {
            this.statsItem = new ChartItem();
        }

        if (!this.items.contains(this.statsItem)) {
            this.items.add(this.statsItem);
        }

        this.statsItem.setDuration(this.getDayDuration(index));
        this.statsItem.setDayCount(this.getDayCount(index));
        this.statsItem.setTotal(this.getDayTotal(index));
        boolean hasRecords = this.hasDayRecords(index);
        // Switching between two days without records skips the rebuild, since the label and record
        // rows would stay empty.
        if ((this.firstLoad) || (this.previousHasRecords) || (hasRecords)) {
            this.updateDayLabel(index);
            this.updateRecordItems(index);
            this.updateFooter();
        }

        this.firstLoad = false;
        this.previousHasRecords = hasRecords;
    }

    private void updateDayLabel(int index) {
        if ((ListUtils.isEmpty(this.dayGroups)) || (this.dayGroups.size() <= index) || (index < 0)) {
            return;
        }

        // Label slot follows the header (0) and the stats row (1).
        int position = 2;
        if ((this.dayLabelItem != null) && (this.items.contains(this.dayLabelItem))) {
            this.items.remove(this.dayLabelItem);
            this.adapter.getItems().remove(this.dayLabelItem);
            this.adapter.notifyItemRangeRemoved(position, 1);
            this.adapter.notifyItemRangeChanged(position, 1);
        }

        // A label is added only for a day whose first bean has a course name, so placeholder days
        // show none.
        if ((!ListUtils.isEmpty(this.dayGroups.get(index))) && (!StringUtils2.isEmpty(this.dayGroups.get(index).get(0).courseName))) {
            this.dayLabelItem = new DayLabelItem();
            this.dayLabelItem.setLabel(this.getDayLabel(index));
            this.dayLabelItem.setVisible(true);
            this.items.add(this.dayLabelItem);
            this.adapter.getItems().add(this.dayLabelItem);
            this.adapter.notifyItemRangeInserted(position, 1);
            this.adapter.notifyItemRangeChanged(position, 1);
        }
    }

    private long getDayDuration(int index) {
        long duration = 0;
        if ((!ListUtils.isEmpty(this.dayGroups)) && (this.dayGroups.size() > index) && (index >= 0)) {
            duration = this.totalDuration(this.dayGroups.get(index));
        }

        return duration;
    }

    private int getDayCount(int index) {
        int count = 0;
        if ((!ListUtils.isEmpty(this.dayGroups)) && (this.dayGroups.size() > index) && (index >= 0)) {
            // A placeholder group has size 1, but its empty courseId makes the count 0.
            if (!StringUtils2.isEmpty(this.dayGroups.get(index).get(0).courseId)) {
                count = this.dayGroups.get(index).size();
            }
        }

        return count;
    }

    private int getDayTotal(int index) {
        int total = 0;
        if ((!ListUtils.isEmpty(this.dayGroups)) && (this.dayGroups.size() > index) && (index >= 0)) {
            total = this.totalCount(this.dayGroups.get(index));
        }

        return total;
    }

    private String getDayLabel(int index) {
        String label = "";
        if ((!ListUtils.isEmpty(this.dayGroups)) && (this.dayGroups.size() > index) && (index >= 0)) {
            if (!ListUtils.isEmpty(this.dayGroups.get(index))) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(this.dayGroups.get(index).get(0).trainTime);
                // formatDate gives month/day with month shifted from Calendar's 0-based value, so
                // March 5 becomes "3/5".
                label = this.formatDate(calendar);
            }
        }

        return label;
    }

    private boolean hasDayRecords(int index) {
        boolean hasRecords = false;
        if ((!ListUtils.isEmpty(this.dayGroups)) && (this.dayGroups.size() > index) && (index >= 0)) {
            hasRecords = (!ListUtils.isEmpty(this.dayGroups.get(index))) && (!StringUtils2.isEmpty(this.dayGroups.get(index).get(0).courseName));
        }

        return hasRecords;
    }

    private void updateRecordItems(int index) {
        if ((ListUtils.isEmpty(this.dayGroups)) || (this.dayGroups.size() <= index) || (index < 0)) {
            return;
        }

        // Holds the old row count so the removal notifies the same range at position 3 that the
        // rows took.
        int i = this.recordItems.size();
        if (i > 0) {
            for (DayRecordItem item : this.recordItems) {
                this.adapter.getItems().remove(item);
                this.items.remove(item);
            }

            this.recordItems.clear();
            this.adapter.notifyItemRangeRemoved(3, i);
            this.adapter.notifyItemRangeChanged(3, i);
        }

        List<TrainingRecordBean> dayList = this.dayGroups.get(index);
        // Walks the day backwards, so the record at index 0 is added last and appears at the
        // bottom.
        for (i = dayList.size() - 1; i >= 0; --i) {
            TrainingRecordBean bean = dayList.get(i);
            // Skips placeholder beans, which carry no courseId.
            if (!StringUtils2.isEmpty(bean.courseId)) {
                DayRecordItem item = new DayRecordItem();
                String times = StringUtils2.toSimpleOrdinal(bean.trainTimes);

                // The formatted times string replaces the ordinal only when the resource text is
                // non-empty.
                if (!TextUtils.isEmpty(FitApp.getInstance().getResources().getString(R.string.workout_record_times))) {
                    times = FitApp.getInstance().getResources().getString(R.string.workout_record_times, bean.trainTimes);
                }

                if (bean.isPlanType()) {
                    TrainCamp camp = bean.getTrainCamp();
                    // Plan records are titled by the camp name when available, else courseName,
                    // then the day and index text. Other records use the course title, else
                    // courseName, followed by the times text.
                    String title = camp == null ? bean.courseName : camp.getName();
                    item.setTitle(title + " " + FitApp.getInstance().getResources().getString(R.string.workout_record_tday, String.valueOf(bean.getRealCourseDay()))
                            + bean.getCourseIndexText());
                }
                else {
                    CourseInfo info = bean.getCourseInfo();
                    String courseTitle = info == null ? bean.courseName : info.getTitle();
                    item.setTitle(FitApp.getInstance().getResources().getString(R.string.course_title_and_times, courseTitle, times));
                }

                item.setCalories(bean.courseKcal);
                item.setDuration(bean.getTrainRealDuration() / 1000L);
                // Marks the bean at index 0 of the group, which is the last row added.
                item.setFirstInDay(i == 0 ? true : false);
                this.recordItems.add(item);
                this.items.add(item);
                this.adapter.getItems().add(item);
            }
        }

        if (this.recordItems.size() > 0) {
            this.adapter.notifyItemRangeInserted(3, this.recordItems.size());
            this.adapter.notifyItemRangeChanged(3, this.recordItems.size());
        }
    }

    private void updateFooter() {
        if (this.footerItem != null) {
            // Size is read before removal, so size - 1 is the footer's old last position.
            int size = this.items.size();
            this.items.remove(this.footerItem);
            this.adapter.getItems().remove(this.footerItem);
            this.adapter.notifyItemRangeRemoved(size - 1, 1);
            this.adapter.notifyItemRangeChanged(size - 1, 1);
        }

        this.footerItem = new FooterItem();
        this.items.add(this.footerItem);
        this.adapter.getItems().add(this.footerItem);
        // The new footer is appended, so it lands at the adapter's last position.
        this.adapter.notifyItemRangeInserted(this.adapter.getItemCount() - 1, 1);
        this.adapter.notifyItemRangeChanged(this.adapter.getItemCount() - 1, 1);
    }

    private List<PlanItemBean> buildChartItems() {
        List<PlanItemBean> result = new ArrayList<PlanItemBean>();
        if (!ListUtils.isEmpty(this.dayGroups)) {
            Calendar calendar = Calendar.getInstance();
            // One bar per day group, in group order, so chart positions line up with group indexes
            // plus one.
            for (List<TrainingRecordBean> group : this.dayGroups) {
                if (!ListUtils.isEmpty(group)) {
                    PlanItemBean planItem = new PlanItemBean();
                    calendar.setTime(group.get(0).trainTime);
                    planItem.setLabel(this.formatDate(calendar));
                    // Only today's bar starts selected.
                    planItem.setSelected(DateUtils.isSameDay(group.get(0).trainTime, new Date()));

                    // Bar height as a percentage of the longest day.
                    long position = maxDuration == 0 ? 0 : (long)(this.totalDuration(group) * 100.0F / (float)maxDuration);
                    // Truncated to int: a 600 s day against a 2400 s maximum gives 25. A
                    // maxDuration of 0 gives 0 instead of a division by zero.
                    planItem.setPosition((int)position);
                    result.add(planItem);
                }
            }
        }

        return result;
    }

    private String formatDate(Calendar calendar) {
        String date = (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DAY_OF_MONTH);
        return date;
    }

    // 1-based position of the day group matching the date, 0 if none.
    private int findDayIndex(Date date) {
        int result = 0;
        if (!ListUtils.isEmpty(this.dayGroups)) {
            for (int i = 0; i < this.dayGroups.size(); ++i) {
                List<TrainingRecordBean> list = this.dayGroups.get(i);
                if (!ListUtils.isEmpty(list) && DateUtils.isSameDay(date, list.get(0).trainTime)) {
                    // Adding one matches the chart positions that onPositionChanged shifts back by
                    // one.
                    result = i + 1;
                    break;
                }
            }
        }

        return result;
    }
}
