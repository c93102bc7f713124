/*
 * Pages a plan's courses as swipeable cards with one page per course, counted across all plan
 * days. A page position is therefore a running course index, and getDayIndex, getCourseAt,
 * hasMultipleCourses and getCourseIndexInDay each walk planDays to turn it back into a day or a
 * slot within a day. instantiateItem builds a DayViewHolder per page and bindPage fills it in.
 * Clicks either go through billing, start training, or start a download. The DownloadPresenter
 * then calls back through the DownloadView methods, which update the holder kept in
 * selectedHolder. Outcomes for the host are reported through the Listener.
 */
package com.lannera.workout.exercise.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.abtest.AbtestManager;
import com.lannera.workout.exercise.abtest.BillingPlanConfigurationBean;
import com.lannera.workout.exercise.assets.DownloadPresenter;
import com.lannera.workout.exercise.billing.BillingHelper2;
import com.lannera.workout.exercise.course.CourseHelper;
import com.lannera.workout.exercise.course.CourseResourceManager;
import com.lannera.workout.exercise.http.bean.PlanDay;
import com.lannera.workout.exercise.model.bean.CourseInfo;
import com.lannera.workout.exercise.model.bean.TrainCamp;
import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.util.ListUtils;
import com.lannera.workout.exercise.tools.util.Logger;
import com.lannera.workout.exercise.tools.util.NetworkUtils;
import com.lannera.workout.exercise.ui.widget.CardSource;
import com.lannera.workout.exercise.ui.widget.ConfirmDialog;
import com.lannera.workout.exercise.ui.widget.progress.DownloadProgress;
import com.lannera.workout.exercise.ui.widget.training.FitInfoItemWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlanListAdapter extends PagerAdapter implements View.OnClickListener, DownloadPresenter.DownloadView, CardSource {
    /**
     * Holds one slot per page position, filled with the page's card by bindPage and set back to
     * null by destroyItem. It must already have an entry for every position, because set replaces
     * an entry rather than appending one.
     */
    private List<CardView> cardViews = new ArrayList<>();
    private List<PlanDay> planDays = new ArrayList<>();
    private Context context;
    /**
     * Compared directly against page positions. A lower position shows the done icon, and a higher
     * position (other than 0) is drawn locked and refuses downloads.
     */
    private int trainDay;
    private boolean isPaid;
    private Listener listener;
    /**
     * Page of the last click, and of the finished download in onDownloadComplete; getSelectedLabel
     * builds its text from it.
     */
    private int selectedPosition = 0;
    /**
     * Number of upcoming getItemPosition calls that should still answer POSITION_NONE.
     */
    private int pendingRefreshes = 0;
    /**
     * Holder whose download views the progress, complete and cancel callbacks update. onClick
     * leaves it unchanged while a download runs, so later clicks on other pages cannot redirect
     * the progress display.
     */
    private DayViewHolder selectedHolder;
    /**
     * Keyed by page position. An entry lives from instantiateItem until destroyItem for that
     * position.
     */
    private Map<Integer, DayViewHolder> holders = new HashMap<>();
    private CourseHelper saveTask;
    private TrainCamp trainCamp;
    /**
     * Page whose course is downloading, or -1 when none is. bindPage uses it to show the progress
     * view again when that page is recreated.
     */
    private int downloadingPosition = -1;
    private boolean downloading;
    /**
     * Flipped on every start-button click on page 0 of an unpaid paid plan, so with the config
     * switch on the clicks alternate between reporting billing and going on to start.
     */
    private boolean toggled;
    private DownloadPresenter downloader;
    /**
     * Highest progress seen so far, as a percentage from 0 to 100.
     */
    private float lastProgress;

    public PlanListAdapter(Context context, List<CardView> cardViews, List<PlanDay> days, TrainCamp trainCamp) {
        this.planDays = days;
        this.cardViews = cardViews;
        this.trainCamp = trainCamp;
        // A snapshot of the camp's day; notifyDataSetChanged rereads it and setTrainDay overwrites
        // it.
        this.trainDay = trainCamp.getTrainDay();
        this.context = context;
        this.isPaid = trainCamp.isPay();
    }

    @Override
    public int getCount() {
        return countClasses();
    }

    /**
     * Sums course counts over all days; days with an empty or null class list add nothing. For
     * example, days holding 2, 0 and 1 courses give 3 pages.
     */
    private int countClasses() {
        int count = 0;
        if (!ListUtils.isEmpty(planDays)) {
            for (PlanDay planDay : planDays) {
                List<CourseInfo> classes = planDay.getClasses();
                if (!ListUtils.isEmpty(classes))
                    count += classes.size();
            }
        }
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Dropping the holder entry lets the next instantiateItem at this position store a fresh
        // holder, since bindHolder never replaces an existing entry.
        container.removeView((View) object);
        cardViews.set(position, null);
        holders.remove(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_vp_view, container, false);
        container.addView(view);
        // The holder must be stored before bindPage, which looks it up by position.
        bindHolder(view, position);
        // A failure while binding, for example a position that points past planDays, is printed
        // and the inflated page is still returned.
        try {
            bindPage(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public CardView getCard(int position) {
        // Returns null for a page that has been destroyed.
        return cardViews.get(position);
    }

    class DayViewHolder {
        private TextView dayText;
        private FitInfoItemWidget timeItem;
        private FitInfoItemWidget kcalItem;
        private FitInfoItemWidget strengthItem;
        private ImageView doneIcon;
        private CardView cardView;
        private TextView startButton;
        private TextView showButton;
        private FrameLayout showContainer;
        private View downloadLayout;
        private TextView downloadSize;
        private DownloadProgress downloadProgress;
        private View baseInfoLayout;
        private View buttonLayout;
        private View restDayLayout;
        private TextView restDayText;
        private TextView courseText;
        private TextView courseNameText;

        public DayViewHolder(View view) {
            bindViews(view);
        }

        public void bindViews(View view) {
            doneIcon = (ImageView) view.findViewById(R.id.iv_done);
            cardView = (CardView) view.findViewById(R.id.card_view);
            dayText = (TextView) view.findViewById(R.id.tv_day);
            timeItem = (FitInfoItemWidget) view.findViewById(R.id.tv_time);
            kcalItem = (FitInfoItemWidget) view.findViewById(R.id.tv_kcal);
            strengthItem = (FitInfoItemWidget) view.findViewById(R.id.tv_strenght);
            startButton = (TextView) view.findViewById(R.id.sure);
            showButton = (TextView) view.findViewById(R.id.tv_show);
            showContainer = (FrameLayout) view.findViewById(R.id.fl_show);
            downloadLayout = view.findViewById(R.id.download_layout);
            downloadSize = (TextView) view.findViewById(R.id.tv_download_size);
            downloadProgress = (DownloadProgress) view.findViewById(R.id.download_progresss);
            baseInfoLayout = view.findViewById(R.id.ll_base_msg);
            buttonLayout = view.findViewById(R.id.ll_btn);
            restDayLayout = view.findViewById(R.id.rl_rest_day);
            restDayText = (TextView) view.findViewById(R.id.rest_day);
            courseText = (TextView) view.findViewById(R.id.tv_course);
            courseNameText = (TextView) view.findViewById(R.id.tv_course_name);
        }
    }

    private void bindHolder(View view, int position) {
        // Only the first holder created for a position is kept, so a stale entry would win until
        // destroyItem removes it.
        DayViewHolder holder = new DayViewHolder(view);
        if (!holders.containsKey(position))
            holders.put(position, holder);
    }

    private void bindPage(final int position) {
        final DayViewHolder holder = holders.get(position);
        cardViews.set(position, holder.cardView);
        // The page position is stored as the tag so the shared onClick can tell which page was
        // tapped.
        holder.startButton.setTag(position);
        holder.startButton.setOnClickListener(this);
        holder.showButton.setTag(position);
        holder.showButton.setOnClickListener(this);

        if (planDays != null && planDays.size() >= 1) {
            int index = getDayIndex(position);

            // Holds only while position is below countClasses(); beyond that getDayIndex returns
            // planDays.size() and get throws.
            final PlanDay planDay = planDays.get(index);

            // A rest day hides the stats and buttons and shows the day's code text instead.
            if (planDay.isRestDay()) {
                holder.baseInfoLayout.setVisibility(View.INVISIBLE);
                holder.buttonLayout.setVisibility(View.INVISIBLE);
                holder.restDayLayout.setVisibility(View.VISIBLE);
                holder.restDayText.setVisibility(View.VISIBLE);
                holder.restDayText.setText(planDay.getCode());
            } else {
                // Days are shown one-based, so the first day's text is built from 1.
                String dayText = context.getString(R.string.day_index_txt, getDayIndex(position) + 1);
                holder.dayText.setText(dayText);
                String strength = planDay.getLevel();
                holder.strengthItem.setTitle(strength);
                CourseInfo classData = getCourseAt(position);
                if (classData != null) {
                    String time = classData.getDuration() + " " + context.getString(R.string.min);
                    holder.timeItem.setTitle(time);
                    String kcal = classData.getCalories() + " " + context.getString(R.string.kcal);
                    holder.kcalItem.setTitle(kcal);
                }
                // The course number and name appear only when the day has more than one course;
                // otherwise the name is cleared so a reused layout keeps no old text.
                if (hasMultipleCourses(position)) {
                    holder.courseText.setVisibility(View.VISIBLE);
                    holder.courseText.setText(context.getString(R.string.course_index_txt, getCourseIndexInDay(position)));
                    holder.courseNameText.setText(classData != null ? classData.getName() : "");
                } else {
                    holder.courseText.setVisibility(View.GONE);
                    holder.courseNameText.setText("");
                }

                if (position < trainDay) {
                    holder.doneIcon.setVisibility(View.VISIBLE);
                }

                holder.startButton.setText(context.getString(R.string.start));

                // Pages beyond the current training day are locked
                if (position >= 1 && position > trainDay) {
                    holder.strengthItem.setIcon(ContextCompat.getDrawable(HandlerHub.getContext(), R.drawable.coureses_plan_day_locked_strength));
                    holder.timeItem.setIcon(ContextCompat.getDrawable(HandlerHub.getContext(), R.drawable.coureses_plan_day_locked_time));
                    holder.kcalItem.setIcon(ContextCompat.getDrawable(HandlerHub.getContext(), R.drawable.coureses_plan_day_locked_kcal));
                    holder.startButton.setText(context.getString(R.string.workout_locked));
                    holder.startButton.setClickable(false);
                    holder.showContainer.setBackgroundColor(Color.parseColor("#888ba3"));
                    holder.showButton.setClickable(false);
                }
                // Restores the progress view on a page recreated mid-download and points
                // selectedHolder at the new views, so later callbacks update what is on screen.
                if (downloadingPosition == position) {
                    holder.downloadLayout.setVisibility(View.VISIBLE);
                    holder.startButton.setVisibility(View.GONE);
                    holder.downloadProgress.setProgress((int) lastProgress);
                    selectedHolder = holder;
                }
            }
        }
    }

    /**
     * Walks the days, adding up course counts until the running total passes position. With days
     * of 2, 0 and 1 courses, positions 0 and 1 give 0 and position 2 gives 2, since the empty day
     * still moves the index on. A position past every course returns planDays.size().
     */
    public int getDayIndex(int position) {
        int index = 0;
        int countOfCourses = 0;
        for (PlanDay planDay : planDays) {
            List<CourseInfo> classes = planDay.getClasses();
            if (!ListUtils.isEmpty(classes)) {
                countOfCourses += classes.size();
                if (position <= countOfCourses - 1)
                    return index;
            }
            index++;
        }
        return index;
    }

    /**
     * Counts courses in day order and returns the one at position, or null if position is past the
     * last course.
     */
    public CourseInfo getCourseAt(int position) {
        int index = 0;

        for (PlanDay planDay : planDays) {
            List<CourseInfo> classes = planDay.getClasses();
            if (!ListUtils.isEmpty(classes)) {
                for (CourseInfo course : classes) {
                    if (index == position)
                        return course;
                    index++;
                }
            }
        }

        return null;
    }

    /**
     * Finds the course at position as getCourseAt does and reports whether its own day holds more
     * than one course; it is false for a position out of range.
     */
    public boolean hasMultipleCourses(int position) {
        int index = 0;
        boolean hasMultiple = false;

        for (PlanDay planDay : planDays) {
            List<CourseInfo> classes = planDay.getClasses();
            if (!ListUtils.isEmpty(classes)) {
                for (CourseInfo course : classes) {
                    if (index == position) {
                        hasMultiple = classes.size() > 1;
                        return hasMultiple;
                    }
                    index++;
                }
            }
        }

        return hasMultiple;
    }

    /**
     * Returns the one-based slot of the course within its day. With days of 2 and 1 courses,
     * position 1 gives 2 and position 2 gives 1. A position out of range also gives 1.
     */
    public int getCourseIndexInDay(int position) {
        int realIndex = 0;

        for (PlanDay planDay : planDays) {
            List<CourseInfo> classes = planDay.getClasses();
            if (!ListUtils.isEmpty(classes)) {
                int index = 1;
                for (CourseInfo course : classes) {
                    if (realIndex == position)
                        return index;
                    realIndex++;
                    index++;
                }
            }
        }

        return 1;
    }

    @Override
    public void onClick(View view) {
        // The tag set in bindPage is an Integer position; it is unboxed here.
        int position = (int) view.getTag();
        selectedPosition = position;
        if (!downloading)
            selectedHolder = holders.get(position);
        int id = view.getId();
        // Paid plans without a subscription go through the billing flow first
        if (id != R.id.tv_show && isPaid && !BillingHelper2.isSubscribed()) {
            // Only page 0 can bypass the billing result, and only through the A/B config's switch.
            if (position == 0) {
                BillingPlanConfigurationBean bean = (BillingPlanConfigurationBean) AbtestManager.getInstance().getConfigBean(623);
                toggled = !toggled;
                // With the switch on, the first click reports a billing success and stops. The
                // next click flips toggled back to false and goes on to the normal start handling.
                // With the switch off, every click goes on to start.
                if (bean.isSwitchOn() && toggled) {
                    if (view.getId() == R.id.sure)
                        notifyBillingResult(true);
                    else {
                        if (view.getId() == R.id.tv_show)
                            notifyBillingResult(false);
                    }

                    return;
                }
            } else
                if (view.getId() != R.id.tv_show) {
                    notifyBillingResult(false);
                    return;
                }
        }
        // Reached by detail clicks, by subscribed or unpaid plans, and by page-0 clicks that
        // billing let through.
        switch (view.getId()) {
            case R.id.sure:
                PlanDay planDay = planDays.get(getDayIndex(position));
                List<CourseInfo> courses = planDay.getClasses();
                if (ListUtils.isEmpty(courses)) {
                    Toast.makeText(HandlerHub.getContext(), context.getString(R.string.class_data_null), Toast.LENGTH_SHORT).show();
                } else {
                    CourseInfo course = getCourseAt(position);
                    // A course whose resources are current starts at once; only an outdated one
                    // takes the download path.
                    if (CourseResourceManager.isUpToDate(course)) {
                        notifyStart(selectedPosition);
                    } else {
                        // A locked page refuses the download.
                        if (position > trainDay) {
                            Toast.makeText(HandlerHub.getContext(), context.getString(R.string.train_day_is_beyond), Toast.LENGTH_SHORT).show();
                        } else {
                            if (!NetworkUtils.isNetworkAvailable(context)) {
                                showNetErrorDialog();
                                return;
                            }
                            // The download state is set before and after startDownload so the
                            // callbacks find downloadingPosition and selectedHolder ready.
                            downloadingPosition = position;
                            selectedHolder = holders.get(position);
                            downloader = new DownloadPresenter(course, context, this);
                            downloader.startDownload();
                            selectedHolder.downloadLayout.setVisibility(View.VISIBLE);
                            selectedHolder.startButton.setVisibility(View.GONE);
                            saveTask = new CourseHelper(null, null, course.getId());
                            saveTask.loadCourse();
                            // While this is true, clicks on other pages no longer replace
                            // selectedHolder.
                            downloading = true;
                            lastProgress = 0;
                        }
                    }
                }
                break;
            case R.id.tv_show:
                notifyShowDetail(position, getSelectedLabel());
                break;
            default:
                break;
        }
    }

    /**
     * Builds the title for the last clicked page. For the second course of day 3 it is the day
     * text for 3 followed by the course text for 2; a single-course day gets only the day text.
     */
    public String getSelectedLabel() {
        String label = context.getString(R.string.day_index_txt, getDayIndex(selectedPosition) + 1);
        if (hasMultipleCourses(selectedPosition))
            label += context.getString(R.string.course_index_txt, getCourseIndexInDay(selectedPosition));
        return label;
    }

    private void showNetErrorDialog() {
        ConfirmDialog dialog = new ConfirmDialog(context, R.layout.dialog_net_error);
        dialog.setCallback(new ConfirmDialog.DialogCallback() {
            @Override
            public void onSure() {  //打开网络设置
                context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private void notifyBillingResult(boolean success) {
        if (listener != null)
            listener.onBillingResult(success);
    }

    private void notifyStart(int position) {
        if (listener != null) {
            listener.onStartTraining(position);
        }
    }

    private void notifyShowDetail(int position, String courseName) {
        if (listener != null) {
            listener.onShowDetail(position, courseName);
        }
    }

    public interface Listener {
        void onShowDetail(int position, String courseName);

        void onStartTraining(int position);

        void onBillingResult(boolean success);
    }

    /**
     * Starts the page whose download finished, then restores the start button and clears the
     * download state.
     */
    @Override
    public void onDownloadComplete() {
        // Also calls the listener directly, without the null check the notify helpers use, so
        // setListener must have been called before a download completes.
        selectedPosition = downloadingPosition;
        listener.onStartTraining(downloadingPosition);
        selectedHolder.downloadLayout.setVisibility(View.GONE);
        selectedHolder.startButton.setVisibility(View.VISIBLE);
        downloading = false;
        downloadingPosition = -1;
    }

    @Override
    public void onProgressUpdate(float[] values) {
        // Values arrive as a fraction in slot 2, scaled to a percentage. A value below the last
        // one is dropped so the bar never moves back.
        if (values[2] * 100 < lastProgress) {
            return;
        }
        lastProgress = values[2] * 100;
        Logger.debug("Download", "mLastProgress:" + lastProgress);
        // Slots 0 and 1 are formatted to two decimals with MB, so {1.234, 5.0, 0.25} shows
        // 1.23MB/5.00MB and a progress of 25.
        selectedHolder.downloadSize.setText(String.format("%.2f", values[0]) + "MB/" + String.format("%.2f", values[1]) + "MB");
        selectedHolder.downloadProgress.setProgress((int) lastProgress);
    }

    @Override
    public void onDownloadError(String error) {
        Logger.error("PlanListAdapter", "onDownloadFailed:" + error);
    }

    @Override
    public void onDialogCancel() {
        selectedHolder.downloadLayout.setVisibility(View.GONE);
        selectedHolder.startButton.setVisibility(View.VISIBLE);
        downloading = false;
        downloadingPosition = -1;
    }

    // Forces every page to be recreated after notifyDataSetChanged()
    @Override
    public int getItemPosition(Object object) {
        // Each call uses up one pending refresh. Once they are used up, the base class's answer
        // applies again.
        if (pendingRefreshes > 0) {
            pendingRefreshes--;
            return POSITION_NONE;
        } else
            return super.getItemPosition(object);
    }

    @Override
    public void notifyDataSetChanged() {
        // Sets one refresh per page, so each page asked about after this change is destroyed and
        // created again by instantiateItem.
        pendingRefreshes = getCount();
        // The camp's train day is reread so the recreated pages lock and mark done against the
        // current value.
        trainDay = trainCamp.getTrainDay();
        super.notifyDataSetChanged();
    }

    /**
     * Takes effect on the next bindPage; notifyDataSetChanged replaces it with the camp's value.
     */
    public void setTrainDay(int trainDay) {
        this.trainDay = trainDay;
    }

    /**
     * Only unregisters the presenter's network receiver; downloading and downloadingPosition stay
     * as they are.
     */
    public void cancelDownload() {
        if (downloader != null)
            downloader.unregisterNetworkReceiver();
    }

    public boolean isDownloading() {
        return downloading;
    }
}
