/*
 * Shows the user's training records in four pager pages kept in sync with a TabLayout. It listens
 * to CourseHelper2 for home page data and to CourseFinishNotifier for finished courses. Each data
 * arrival waits two seconds, reads every stored record from TrainingRecordDao, drops those with no
 * real duration, attaches the matching course or camp, and hands the list to each child page the
 * adapter has created. A finished course rebuilds the tabs and pager and reruns the load with the
 * last data, and tab clicks and time spent on the tab are reported to StatisticsReporter.
 */
package com.lannera.workout.exercise.ui.course;

import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.analytics.StatisticsReporter;
import com.lannera.workout.exercise.database.TrainingRecordDao;
import com.lannera.workout.exercise.course.CourseCallback;
import com.lannera.workout.exercise.course.CourseFinishNotifier;
import com.lannera.workout.exercise.course.CourseHelper2;
import com.lannera.workout.exercise.http.bean.HomePageData;
import com.lannera.workout.exercise.model.bean.CourseCategoryInfo;
import com.lannera.workout.exercise.model.bean.CourseInfo;
import com.lannera.workout.exercise.model.bean.TrainCamp;
import com.lannera.workout.exercise.model.bean.TrainingRecordBean;
import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.util.DateUtils;
import com.lannera.workout.exercise.tools.util.ListUtils;
import com.lannera.workout.exercise.tools.util.Logger;
import com.lannera.workout.exercise.tools.util.TypefaceCache;
import com.lannera.workout.exercise.ui.activity.MainActivity;
import com.lannera.workout.exercise.ui.course.record.BaseRecordFragment;
import com.lannera.workout.exercise.ui.course.record.MonthRecordFragment;
import com.lannera.workout.exercise.ui.course.record.RecordFragment;
import com.lannera.workout.exercise.ui.course.record.WeekRecordFragment;
import android.support.design.widget.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Main workout record fragment with tabs for different time periods
 * 主课程记录界面
 */
public class WorkoutRecordFragment extends Fragment implements ViewPager.OnPageChangeListener,
        CourseFinishNotifier.CourseFinishListener, CourseCallback<HomePageData>, MainActivity.TabPage {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Replaced on every setupViewPager call; its instantiateItem fills the child page fields
     * below.
     */
    private RecordPagerAdapter pagerAdapter;

    // Child fragments for each tab
    private com.lannera.workout.exercise.ui.course.record.WorkoutRecordFragment dailyFragment;
    /**
     * Child references stay null until the pager builds that page; refreshRecordTabs skips null
     * ones.
     */
    private RecordFragment weeklyFragment;
    private MonthRecordFragment monthlyFragment;
    private WeekRecordFragment overallFragment;

    /**
     * Last data from CourseHelper2, reused by onCourseFinished; null until the first callback.
     */
    private HomePageData homePageData;

    /**
     * Tracked by onPageSelected so setupViewPager can restore the page after a rebuild.
     */
    private int currentPage;
    private View rootView;
    private CourseFinishNotifier presenter;
    /**
     * Set by onTabResumed; onTabShown reports the time elapsed since then.
     */
    private long pageStartTime = 0;

    /**
     * Tab选择监听器，用于上报标签统计
     */
    private TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Every selection with a non-negative position goes on to reportTabSelected.
            int p = tab.getPosition();
            if (p >= 0) {
                reportTabSelected(p);
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            // 不做处理
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            // 不做处理
        }
    };

    /**
     * 标记是否是首次选择
     */
    private boolean firstTabSelection = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered in onCreate and unregistered in onDestroy; finished courses arrive in
        // onCourseFinished.
        presenter = new CourseFinishNotifier();
        presenter.register(getContext(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_me, container, false);

        initViews();
        // registerBus resets currentPage to 0 before setupViewPager reads it, so a new view opens
        // on the first page.
        registerBus();
        setupViewPager();

        return rootView;
    }

    private void initViews() {
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) rootView.findViewById(R.id.toolbar_layout);
        collapsingToolbarLayout.setExpandedTitleTypeface(TypefaceCache.getTypeface("fonts/SF-UI-Text-BoldItalic.otf"));
        collapsingToolbarLayout.setCollapsedTitleTypeface(TypefaceCache.getTypeface("fonts/SF-UI-Text-BoldItalic.otf"));

        tabLayout = (TabLayout) rootView.findViewById(R.id.tablayout);
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        // Pager and tabs are linked both ways: swiping selects the tab and tapping a tab moves the
        // pager, while tabListener only reports.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        tabLayout.addOnTabSelectedListener(tabListener);
    }

    private void registerBus() {
        currentPage = 0;
        CourseHelper2.addListener(this);
    }

    private void setupViewPager() {
        int page = currentPage;
        // The reporting listener is detached while tabs are rebuilt, because adding the first tab
        // and restoring the page select tabs without a user click.
        tabLayout.removeOnTabSelectedListener(tabListener);
        tabLayout.removeAllTabs();

        // Setup 4 tabs
        for (int i = 0; i < 4; i++) {
            // One custom view per position 0 to 3, titled by getTabTitle.
            tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView(i)));
        }

        // Initialize adapter
        pagerAdapter = new RecordPagerAdapter(getChildFragmentManager());
        // instantiateItem of this adapter recaptures the child page references for
        // refreshRecordTabs.
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // A limit of 4 keeps every one of the four pages alive once created, so their references
        // stay usable.
        viewPager.setOffscreenPageLimit(4);

        // Set current page
        viewPager.setCurrentItem(page);
        // From here on each tab selection is reported.
        tabLayout.addOnTabSelectedListener(tabListener);
        firstTabSelection = false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCacheLoaded(HomePageData data) {
        loadRecords(data);
    }

    @Override
    public void onError(String errorMessage) {
    }

    @Override
    public void onLoading2() {
    }

    @Override
    public void onNoNetwork() {
    }

    @Override
    public void onNetworkLoaded(HomePageData data) {
        loadRecords(data);
    }

    private void loadRecords(final HomePageData data) {
        // Stored first so onCourseFinished can reload from it. The database read and merge run
        // after a 2000 ms delay through HandlerHub, and the page update is posted once more with
        // runOnUi.
        homePageData = data;

        HandlerHub.runOnUiDelayed(new Runnable() {
            @Override
            public void run() {
                final List<TrainingRecordBean> items = mergeRecordsWithCourses(data, TrainingRecordDao.getInstance().queryAll());
                refreshRecordTabs(items);
            }
        }, 2000);
    }

    /**
     * Example: records with real durations 0, 300 and 45 yield the last two, each linked to a
     * course when isNormalType is true, otherwise to a camp. A null or empty record list yields an
     * empty result.
     */
    private List<TrainingRecordBean> mergeRecordsWithCourses(HomePageData data, List<TrainingRecordBean> items) {
        List<TrainingRecordBean> result = new ArrayList<>();

        if (!ListUtils.isEmpty(items)) {
            for (TrainingRecordBean item : items) {
                if (item.getTrainRealDuration() != 0) {
                    result.add(item);
                }
            }

            // When nothing is cached (null data) or both lists are empty the maps are skipped, but
            // the filtered records are still returned.
            if (data != null && (!ListUtils.isEmpty(data.getHomePageList()) || !ListUtils.isEmpty(data.getTrainingCampList()))) {
                Map<String, CourseInfo> courseMap = buildCourseMap(data.getHomePageList());
                Map<String, TrainCamp> campMap = buildCampMap(data.getTrainingCampList());

                // Records whose courseId matches nothing keep whatever course or camp they already
                // had.
                for (TrainingRecordBean item : result) {
                    if (item.isNormalType()) {
                        CourseInfo courseInfo = courseMap.get(item.courseId);
                        if (courseInfo != null) {
                            item.setCourseInfo(courseInfo);
                        }
                    } else {
                        TrainCamp trainCamp = campMap.get(item.courseId);
                        if (trainCamp != null) {
                            item.setTrainCamp(trainCamp);
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Courses from every category are keyed by id; a duplicate id keeps the last course seen. Null
     * categories or course lists are skipped.
     */
    private Map<String, CourseInfo> buildCourseMap(List<CourseCategoryInfo> homePageList) {
        Map<String, CourseInfo> courseMap = new HashMap<>();
        if (homePageList != null) {
            for (CourseCategoryInfo categoryInfo : homePageList) {
                if (categoryInfo != null && categoryInfo.getCourses() != null) {
                    for (int i = 0; i < categoryInfo.getCourses().size(); i++) {
                        CourseInfo item = categoryInfo.getCourses().get(i);
                        courseMap.put(item.getId(), item);
                    }
                }
            }
        }
        return courseMap;
    }

    /**
     * Camps are keyed by code, which non-normal records match with their courseId.
     */
    private Map<String, TrainCamp> buildCampMap(List<TrainCamp> trainingCampList) {
        Map<String, TrainCamp> campMap = new HashMap<>();
        if (trainingCampList != null) {
            for (TrainCamp item : trainingCampList) {
                if (item != null) {
                    campMap.put(item.getCode(), item);
                }
            }
        }
        return campMap;
    }

    /**
     * Pages the pager has not created yet are skipped by updateRecordTab.
     */
    private void refreshRecordTabs(final List<TrainingRecordBean> items) {
        HandlerHub.runOnUi(new Runnable() {
            @Override
            public void run() {
                updateRecordTab(dailyFragment, items);
                updateRecordTab(weeklyFragment, items);
                updateRecordTab(monthlyFragment, items);
                updateRecordTab(overallFragment, items);
            }
        });
    }

    /**
     * Order matters: records are set, then grouped by day, then the adapter is refreshed to show
     * the groups.
     */
    private void updateRecordTab(BaseRecordFragment fragment, List<TrainingRecordBean> items) {
        if (fragment != null) {
            fragment.setRecords(items);
            fragment.groupRecordsByDay();
            fragment.refreshAdapter();
        }
    }

    @Override
    public void onCourseFinished(TrainingRecordBean data) {
        // Rebuilding resets the tabs and adapter but keeps currentPage; records reload only if
        // data has already arrived.
        setupViewPager();

        if (homePageData != null) {
            loadRecords(homePageData);
        }
    }

    /**
     * 上报Tab点击的统计事件
     *
     * @param position 选中的Tab位置
     */
    private void reportTabSelected(int position) {
        // 首次选中不上报
        if (firstTabSelection) {
            firstTabSelection = false;
            return;
        }

        // Positions 0 to 3 map to the daily, weekly, monthly and overall click codes; any other
        // position falls back to the daily code.
        String action = "c000_report_click_daily";
        switch (position) {
            case 0:
                action = "c000_report_click_daily";
                break;
            case 1:
                action = "c000_report_click_weekly";
                break;
            case 2:
                action = "c000_report_click_monthly";
                break;
            case 3:
                action = "c000_report_click_overall";
                break;
            default:
                break;
        }
        Logger.d("jdoe", "统计操作码：" + action);
        StatisticsReporter.getInstance().uploadBehaviorImmediately(action);
    }

    private View createTabView(int position) {
        // Inflated with no parent; the TabLayout attaches it when the tab is added.
        View tabView = LayoutInflater.from(getContext()).inflate(R.layout.workout_record_tab_layout, null);
        TextView textView = (TextView) tabView.findViewById(R.id.tv_type);
        textView.setText(getTabTitle(position));
        return tabView;
    }

    /**
     * Titles follow the same positions as the record pages; out-of-range positions use the daily
     * title.
     */
    private String getTabTitle(int position) {
        String title;
        switch (position) {
            case 0:
                title = getString(R.string.workout_record_tab_daily);
                break;
            case 1:
                title = getString(R.string.workout_record_tab_weekly);
                break;
            case 2:
                title = getString(R.string.workout_record_tab_monthly);
                break;
            case 3:
                title = getString(R.string.workout_record_tab_overall);
                break;
            default:
                title = getString(R.string.workout_record_tab_daily);
                break;
        }
        return title;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Not used
    }

    @Override
    public void onPageSelected(int position) {
        // Saved so a rebuild in setupViewPager returns to this page.
        this.currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Not used
    }

    @Override
    public void onTabResumed() {
        // Starts the stay timer that onTabShown reads.
        pageStartTime = System.currentTimeMillis();
    }

    @Override
    public void onTabShown() {
        // Reports only the elapsed duration, measured from the last onTabResumed.
        StatisticsReporter.getInstance().uploadBehaviorImmediately("t000_report_stay_time",
                "", "", "", "", DateUtils.formatDurationParts((System.currentTimeMillis() - pageStartTime)));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both registrations are released here, matching onCreate and registerBus.
        if (presenter != null) {
            presenter.unregister(getContext());
        }
        CourseHelper2.removeListener(this);
    }

    /**
     * Builds the four record pages by position; the page type for each position matches the
     * getTabTitle order and the field captured in instantiateItem.
     */
    private class RecordPagerAdapter extends FragmentPagerAdapter {

        public RecordPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Called by FragmentPagerAdapter only when the fragment manager holds no fragment for
            // the position yet.
            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = new com.lannera.workout.exercise.ui.course.record.WorkoutRecordFragment();
                    break;
                case 1:
                    fragment = new RecordFragment();
                    break;
                case 2:
                    fragment = new MonthRecordFragment();
                    break;
                case 3:
                    fragment = new WeekRecordFragment();
                    break;
                default:
                    fragment = new com.lannera.workout.exercise.ui.course.record.WorkoutRecordFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Runs for new and reused fragments alike, so the outer fields get their child
            // references here, cast to the type getItem makes for that position.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);

            switch (position) {
                case 0:
                    dailyFragment = (com.lannera.workout.exercise.ui.course.record.WorkoutRecordFragment) fragment;
                    break;
                case 1:
                    weeklyFragment = (RecordFragment) fragment;
                    break;
                case 2:
                    monthlyFragment = (MonthRecordFragment) fragment;
                    break;
                case 3:
                    overallFragment = (WeekRecordFragment) fragment;
                    break;
                default:
                    dailyFragment = (com.lannera.workout.exercise.ui.course.record.WorkoutRecordFragment) fragment;
                    break;
            }
            return fragment;
        }
    }
}
