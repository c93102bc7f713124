/*
 * Walks the user through three selection pages (goal, activity level and muscle group) that fill
 * one shared CustomPlanData, then shows a loading animation and leaves. Pages advance only through
 * selection callbacks, and the back button or back key steps to the previous page. When neither
 * the check flag nor the guide flag is set, it also starts an AlarmTask that clears alarms and
 * observes it until onDestroy. Leaving posts a CustomPlanCloseEvent on EventBus. After the
 * animation the full alarm setting screen opens if its guide has not been shown.
 */
package com.lannera.workout.exercise.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.analytics.StatisticsReporter;
import com.lannera.workout.exercise.event.CustomPlanCloseEvent;
import com.lannera.workout.exercise.model.AlarmTask;
import com.lannera.workout.exercise.model.bean.AlarmBean;
import com.lannera.workout.exercise.model.bean.CustomPlanData;
import com.lannera.workout.exercise.tools.base.BaseActivity;
import com.lannera.workout.exercise.tools.observer.TaskObserver;
import com.lannera.workout.exercise.tools.util.PreferenceHelper;
import com.lannera.workout.exercise.ui.adapter.FragmentListPagerAdapter;
import com.lannera.workout.exercise.ui.trainselect.ActiveSelectFragment;
import com.lannera.workout.exercise.ui.trainselect.BaseSelectFragment;
import com.lannera.workout.exercise.ui.trainselect.GoalSelectFragment;
import com.lannera.workout.exercise.ui.trainselect.MuscleGroupSelectFragment;
import com.lannera.workout.exercise.ui.widget.LoadingView;
import com.lannera.workout.exercise.ui.widget.SlidingControlViewPager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CustomFitnessPlanActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener, TaskObserver, BaseSelectFragment.SelectListener, LoadingView.LoadListener {
    private ImageView backButton;
    private SlidingControlViewPager viewPager;
    private LinearLayout indicatorLayout;
    private LoadingView loadingView;
    private List<BaseSelectFragment> pages;
    private FragmentListPagerAdapter pagerAdapter;
    private int currentPage;
    /**
     * Starts at -1 so the first updateIndicator call always redraws the indicators.
     */
    private int lastPage = -1;
    private CustomPlanData planData;
    private int entrance;
    private AlarmTask planManager;

    public static void start(Context context, int entrance) {
        Intent intent = new Intent(context, CustomFitnessPlanActivity.class);
        intent.putExtra("key_entrance", entrance);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_fitness_plan);
        entrance = getIntent().getIntExtra("key_entrance", 0);
        // The plan is marked as shown as soon as the screen opens, before any choice is made.
        CustomPlanData.markPlanShown();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (planManager != null) {
            planManager.removeObserver(this);
        }
    }

    private void initViews() {
        bindViews();
        // setupPlan must run before setupPager, which reads the page list it creates.
        setupPlan();
        setupPager();
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.btn_back);
        viewPager = (SlidingControlViewPager) findViewById(R.id.view_pager);
        indicatorLayout = (LinearLayout) findViewById(R.id.ll_pager_indicator);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.setOnLoadListener(this);
        backButton.setOnClickListener(this);
    }

    private void setupPlan() {
        planData = new CustomPlanData();
        pages = createPages();
        currentPage = 0;
        // Alarm clearing runs only while neither the check flag nor the guide flag is set. Its
        // result comes back in onSuccess, which sets the check flag.
        if (!hasCheckedAlarm() && !FullAlarmSettingActivity.isGuideShown()) {
            planManager = AlarmTask.forClearAll();
            planManager.addObserver(this).runAsync();
        }
    }

    private void setupPager() {
        // The back button is hidden on the first page and shown from the second page on by
        // onPageSelected.
        setBackVisible(false);
        pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), pages);
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count keeps all three fragments alive while the user moves
        // between them.
        viewPager.setOffscreenPageLimit(pages.size());
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(0);
        // Swiping is turned off so pages change only through selections and back navigation.
        viewPager.setScrollAble(false);
        addIndicators(pages.size());
        updateIndicator(currentPage);
    }

    private void addIndicators(int count) {
        if (count > 0) {
            LayoutInflater inflater = LayoutInflater.from(this);
            for (int i = 0; i < count; i++) {
                inflater.inflate(R.layout.layout_training_program_page_indicator, indicatorLayout, true);
            }
        }
    }

    private void updateIndicator(int position) {
        // Repeated calls for the same page return early.
        if (indicatorLayout != null && lastPage != position) {
            this.lastPage = position;
            // Marks every indicator up to and including the current page, e.g. on page 1 of 3 the
            // first two are selected and the third is not.
            if (lastPage >= 0 && lastPage < indicatorLayout.getChildCount()) {
                final int childCount = indicatorLayout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View indicator = indicatorLayout.getChildAt(i);
                    if (indicator != null) {
                        indicator.setSelected(i <= lastPage);
                    }
                }
            }
        }
    }

    /**
     * Every page gets the same CustomPlanData and this activity as listener, so all selections
     * land in one object. The list order must match the step numbers 0 to 2 in onSelected.
     */
    private List<BaseSelectFragment> createPages() {
        List<BaseSelectFragment> list = new ArrayList<>();
        BaseSelectFragment page1 = new GoalSelectFragment();
        page1.setCounts(planData);
        page1.setListener(this);
        list.add(page1);

        BaseSelectFragment frgt = new ActiveSelectFragment();
        frgt.setCounts(planData);
        frgt.setListener(this);
        list.add(frgt);

        frgt = new MuscleGroupSelectFragment();
        frgt.setCounts(planData);
        frgt.setListener(this);
        list.add(frgt);
        return list;
    }

    @Override
    public void onSelected(int step, int count) {
        switch (step) {
            case 0:
                saveStepOne(count);
                break;
            case 1:
                saveStepTwo(count);
                break;
            case 2:
                saveStepThree(count);
                break;
        }
    }

    private void saveStepOne(int count) {
        if (planData != null) {
            planData.setGoal(count);
        }
        goToPage(1);
    }

    private void saveStepTwo(int count) {
        if (planData != null) {
            planData.setActive(count);
        }
        goToPage(2);
    }

    private void saveStepThree(int count) {
        // A count of 6 on the last step is handled as completion: it marks the data as set and
        // starts the loading animation instead of storing a muscle part. Other counts are stored,
        // and the user stays on the page.
        if (count == 6) {
            CustomPlanData.markDataSetSuccess();
            showCompleteTip();
        } else {
            if (planData != null) {
                planData.setMusclePart(count);
            }
        }
    }

    private void goToPage(final int page) {
        // The 200 ms delay lets the selection show on the current page before the pager moves on.
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(page);
            }
        }, 200L);
    }

    private void showCompleteTip() {
        StatisticsReporter.getInstance().uploadBehaviorImmediately("f000_start_getplan_success");
        loadingView.startLoading(getString(R.string.custom_plan_complete_loading_txt),
                getString(R.string.custom_plan_complete_load_finish_txt));
    }

    public void exitAfterAlarm() {
        // Both branches finish; the alarm setting screen is opened first only while its guide has
        // not been shown.
        if (!FullAlarmSettingActivity.isGuideShown()) {
            FullAlarmSettingActivity.start(this);
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        this.currentPage = position;
        updateIndicator(currentPage);
        setBackVisible(currentPage > 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onSuccess(Object data) {
        // The task result is cast to AlarmBean, so the AlarmTask must deliver that type on
        // success.
        onAlarmChecked((AlarmBean)data);
    }

    public void onCountChanged(Integer integer) {
    }

    /**
     * Progress data is cast to a List of AlarmBean before being handed on.
     */
    @Override
    public void onProgress(Object data) {
        onPlanListChanged((List<AlarmBean>) data);
    }

    public void onPlanListChanged(List<AlarmBean> list) {
    }

    @Override
    public void onFailure(Object data) {
        // Failure data is cast to Integer, so the task must report failures with that type.
        onCountChanged((Integer)data);
    }

    public void onAlarmChecked(AlarmBean planBean) {
        // Sets the check flag read in setupPlan, so alarm clearing is not started again. The guide
        // flag is left to the guide itself, so exitAfterAlarm still opens it the first time.
        saveAlarmChecked();
    }

    /**
     * Reached when the loading animation ends; the close event goes out before the screen exits.
     */
    @Override
    public void onLoaded() {
        postCloseEvent();
        exitAfterAlarm();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // If goPreviousPage finds no earlier page, the close event is posted and the
                // screen finishes.
                if (!goPreviousPage()) {
                    postCloseEvent();
                    finish();
                }
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // A back key-up is consumed while loading runs or when there is a previous page. Every
            // other key-up, including back on the first page, posts the close event before the
            // default handling.
            if (loadingView.isLoading() || goPreviousPage()) {
                return true;
            }
        }
        postCloseEvent();
        return super.onKeyUp(keyCode, event);
    }

    private boolean goPreviousPage() {
        // Returns true only when a previous page exists and the pager was moved to it.
        boolean isInRules = false;
        if (currentPage > 0) {
            viewPager.setCurrentItem(currentPage - 1);
            isInRules = true;
        }
        return isInRules;
    }

    private void setBackVisible(boolean visible) {
        backButton.setVisibility((visible) ? View.VISIBLE : View.GONE);
    }

    private void postCloseEvent() {
        EventBus.getDefault().post(new CustomPlanCloseEvent());
    }

    private void saveAlarmChecked() {
        // The preference file and key must match those read in hasCheckedAlarm.
        PreferenceHelper.of("sp_custom_plan_data").putBoolean2("custom_plan_has_check_alarm", true);
    }

    private boolean hasCheckedAlarm() {
        return PreferenceHelper.of("sp_custom_plan_data").getBooleanWithDefault("custom_plan_has_check_alarm", false);
    }
}
