/*
 * Shows the exercise tab: a stats board, a goal board, a training list fed by CourseHelper2,
 * recommended trainings from TrainRecommendHelper, and one meal card chosen by currentDietType.
 * onCreateView finds the views, and onActivityCreated then registers with CourseHelper2, builds
 * the DietPlanner and starts the recommendation load, so initViews must run before initData
 * touches the diet views. Course callbacks (onCacheLoaded, onError and the loading and no-network
 * ones) and recommendation callbacks (onResult, onFailure) share one error widget that is inflated
 * on demand. pendingReload and pendingRecommendLoad remember which load onRetry has to repeat.
 * Meal card actions write the meal's new status back to preferences and post a
 * DietStatusChangeEvent.
 */
package com.lannera.workout.exercise.ui.course;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.analytics.StatisticsReporter;
import com.lannera.workout.exercise.billing.BillingHelper2;
import com.lannera.workout.exercise.course.CourseCallback;
import com.lannera.workout.exercise.course.CourseHelper2;
import com.lannera.workout.exercise.event.DietStatusChangeEvent;
import com.lannera.workout.exercise.guide.PageChangeHelper;
import com.lannera.workout.exercise.guide.TrainRecommendHelper;
import com.lannera.workout.exercise.guide.TrainRecommendHelper.RecommendListener;
import com.lannera.workout.exercise.http.bean.FoodMessage;
import com.lannera.workout.exercise.http.bean.HomePageData;
import com.lannera.workout.exercise.model.DietPlanner;
import com.lannera.workout.exercise.model.bean.TrainRecommend;
import com.app.billing.BillingManager;
import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.util.DateUtils;
import com.lannera.workout.exercise.tools.util.Logger;
import com.lannera.workout.exercise.tools.util.NetworkUtils;
import com.lannera.workout.exercise.tools.util.PreferenceHelper;
import com.lannera.workout.exercise.tools.util.TypefaceCache;
import com.lannera.workout.exercise.ui.activity.CustomizedDietSetp1Activity;
import com.lannera.workout.exercise.ui.activity.FullAlarmSettingActivity;
import com.lannera.workout.exercise.ui.activity.MainActivity;
import com.lannera.workout.exercise.ui.activity.SettingActivity;
import com.lannera.workout.exercise.ui.widget.ErrorWidget;
import com.lannera.workout.exercise.ui.widget.MainBoardView;
import com.lannera.workout.exercise.ui.widget.MyDietCardView;
import com.lannera.workout.exercise.ui.widget.MyDietSimpleCardView;
import com.lannera.workout.exercise.ui.widget.PickerPopups;
import com.lannera.workout.exercise.ui.widget.goal.GoalBoardView;
import com.lannera.workout.exercise.ui.widget.training.MyTrainingWidget;
import com.lannera.workout.exercise.ui.widget.training.RecommendRecyclerView;

import java.util.List;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

/**
 * Sport/Exercise Tab Fragment
 * 置于主fragment之下，显示训练计划和饮食建议
 */
public class SportFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, CourseCallback<HomePageData>, RecommendListener, MainActivity.TabPage, ErrorWidget.RetryListener, MyDietCardView.OnDietActionListener {
    /**
     * Inflated on the first error by showOfflineError or showNetworkError; errorWidget stays null
     * until then, and hideErrorWidget relies on that null check.
     */
    private ViewStub errorStub;
    private ErrorWidget errorWidget;
    private View rootView;
    private View errorSpace;
    private MainBoardView mainBoardView;
    private GoalBoardView goalBoardView;
    /**
     * Set once cached course data holds a non-null training camp list and never cleared; while
     * true, offline errors and course-load errors are not shown.
     */
    private boolean hasTrainingCamp;
    private View recommendContainer;
    private RecommendRecyclerView recommendList;
    private MyTrainingWidget trainingWidget;
    /**
     * Set in initData; onDestroy reports the time elapsed since then.
     */
    private long fragmentStartTime;
    /**
     * Meal currently bound to a card; onDone and onUndone change its status and save it under
     * currentDietType.
     */
    private FoodMessage foodMessage;
    private TextView dietTitleView;
    private MyDietCardView dietCardView;
    private MyDietSimpleCardView simpleDietCardView;
    private View customFoodCard;
    /**
     * One of Breakfast, Lunch, Snacks or Dinner, read from the default preferences when the
     * fragment is constructed, with Breakfast as fallback. The picker and the status-checking
     * refresh both rewrite it and persist it under sport_current_diet_type.
     */
    public String currentDietType = PreferenceHelper.of("").getStringWithDefault("sport_current_diet_type", "Breakfast");
    private PopupWindow dietTypePopup;
    private DietPlanner dietRepository;
    private TrainRecommendHelper recommendPresenter;
    /**
     * Set by onFailure and onError respectively; onRetry repeats only the loads whose flag is set,
     * then clears that flag.
     */
    private boolean pendingRecommendLoad;
    private boolean pendingReload;
    /**
     * Lets the first onResume skip the status check, since initData has just shown the stored meal
     * type.
     */
    private boolean firstResume = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sport, container, false);

        // Views must be found here, before onActivityCreated, because initData fills the diet card
        // and title right away.
        initViews();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initData();
    }

    private void initViews() {
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) rootView.findViewById(R.id.toolbar_layout);
        collapsingToolbarLayout.setExpandedTitleTypeface(TypefaceCache.getTypeface("fonts/SF-UI-Text-BoldItalic.otf"));
        collapsingToolbarLayout.setCollapsedTitleTypeface(TypefaceCache.getTypeface("fonts/SF-UI-Text-BoldItalic.otf"));

        mainBoardView = (MainBoardView) rootView.findViewById(R.id.main_board);
        mainBoardView.setOnClickListener(this);
        goalBoardView = (GoalBoardView) rootView.findViewById(R.id.goal_board);
        rootView.findViewById(R.id.setting_btn).setOnClickListener(this);

        dietCardView = (MyDietCardView) rootView.findViewById(R.id.my_diet_cardview);
        dietCardView.setBtnClickListener(this);
        dietCardView.setmIsFromDietPage(false);
        simpleDietCardView = (MyDietSimpleCardView) rootView.findViewById(R.id.my_diet_simple_cardview);
        simpleDietCardView.setmIsFromDietPage(false);
        simpleDietCardView.setBtnClickListener(this);

        customFoodCard = rootView.findViewById(R.id.card_custom_food);
        rootView.findViewById(R.id.tv_custom_personal_recipes).setOnClickListener(this);

        dietTitleView = (TextView) rootView.findViewById(R.id.tv_diet_title);
        dietTitleView.setOnClickListener(this);

        recommendList = (RecommendRecyclerView) rootView.findViewById(R.id.rv_course_plan);
        recommendContainer = rootView.findViewById(R.id.my_recommend);
        recommendList.setRecommendContainer(recommendContainer);

        trainingWidget = (MyTrainingWidget) rootView.findViewById(R.id.my_training);
        errorStub = (ViewStub) rootView.findViewById(R.id.net_error);
        errorSpace = rootView.findViewById(R.id.error_space);
        // The goal board animates the empty-goal placeholder and the settings button; the training
        // widget gets a separate view through which it intercepts touches.
        goalBoardView.setAnimatedViews(rootView.findViewById(R.id.view_empty_set_goal),rootView.findViewById(R.id.setting_btn));
        trainingWidget.setInterceptTouchView(rootView.findViewById(R.id.view_empty_intercept_touch));
    }

    private void initData() {
        // Removed again in onDestroy; until then course results arrive through the CourseCallback
        // methods below.
        CourseHelper2.addListener(this);

        dietRepository = new DietPlanner(getActivity());
        fragmentStartTime = System.currentTimeMillis();

        refreshDiet(false);
        updateDietTitle(currentDietType);
        recommendPresenter = new TrainRecommendHelper(getContext(), this);
        // Results come back through onResult or onFailure.
        recommendPresenter.loadRecommend();
    }

    @Override
    public void onResume() {
        // Skipped while rootView is unset, since every step below touches views.
        if (rootView != null) {
            super.onResume();

            mainBoardView.refreshStats();
            goalBoardView.refresh();
            // When dismissProfileCard reports true, the recommendations are fetched again from the
            // network.
            if (recommendList.dismissProfileCard()) {
                recommendPresenter.fetchRecommendFromNetwork();
            }

            // Later resumes move past meals whose status is set: for example, if Breakfast has
            // status 2 and Lunch status 0, the card switches to Lunch.
            if (firstResume) {
                refreshDiet(false);
            } else {
                refreshDiet(true);
            }

            firstResume = false;

            if (trainingWidget != null) {
                trainingWidget.collapse();
            }
            updateSettingDot();
        }
    }

    /**
     * The red dot on the settings button shows until the button is clicked once or the full alarm
     * guide has been shown.
     */
    private void updateSettingDot(){
        if (isSettingDotNeeded()){
            rootView.findViewById(R.id.setting_btn_circle).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.setting_btn_circle).setVisibility(View.GONE);
        }
    }

    /**
     * The meal is always looked up by currentDietType.
     */
    private void refreshDiet(boolean needCheckStatus) {
        // Without a subscription only the custom-food prompt card shows, whatever meals are
        // stored.
        if (!BillingHelper2.isSubscribed()) {
            customFoodCard.setVisibility(View.VISIBLE);
            dietCardView.setVisibility(View.GONE);
            simpleDietCardView.setVisibility(View.GONE);
            dietTitleView.setVisibility(View.GONE);
        } else {
            foodMessage = dietRepository.getMeal(currentDietType);
            // No meal stored for the current type also falls back to the custom-food prompt.
            if (foodMessage == null) {
                dietTitleView.setVisibility(View.GONE);
                customFoodCard.setVisibility(View.VISIBLE);
                dietCardView.setVisibility(View.GONE);
                simpleDietCardView.setVisibility(View.GONE);
            } else {
                dietTitleView.setVisibility(View.VISIBLE);
                customFoodCard.setVisibility(View.GONE);
                // Each pass moves currentDietType one meal forward through nextDietType and loads
                // that meal, stopping at the first meal whose status is 0; a missing meal counts
                // like one already marked. Four passes reach each type once. Example: Dinner has
                // status 1 and Breakfast status 0, so the first pass switches to Breakfast and the
                // second stops.
                if (needCheckStatus) {
                    for (int i = 0; i < 4; i++) {
                        if (foodMessage == null || foodMessage.getStatus() != 0) {
                            foodMessage = dietRepository.getMeal(nextDietType(currentDietType));
                        } else {
                            break;
                        }
                    }
                    // Saved because nextDietType may have changed the field; the title then
                    // follows the new type.
                    PreferenceHelper.of("").putString2("sport_current_diet_type", currentDietType);
                    updateDietTitle(currentDietType);
                }
                // Stamps the loaded meal with currentDietType, which after the loop is the type it
                // was loaded under.
                foodMessage.setDietType(currentDietType);
                // Simple meals go to the compact card, the others to the full card; only the
                // unused card's visibility is set here.
                if (foodMessage.isSimpleFood()) {
                    simpleDietCardView.bindFood(foodMessage);
                    simpleDietCardView.setmDietType(currentDietType);
                    dietCardView.setVisibility(View.GONE);
                } else {
                    dietCardView.bindFood(foodMessage);
                    dietCardView.setmDietType(currentDietType);
                    simpleDietCardView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_diet_title:
                // The popup is kept so onCheckedChanged can dismiss it once a meal type is picked.
                dietTypePopup = PickerPopups.showDietSelectPopup(getActivity(), dietTitleView, this);
                break;
            case R.id.setting_btn:
                Logger.d("IabHelper", "查询订阅结果，本地用户类型= " + BillingManager.getInstance().getPurchaseType(HandlerHub.getContext()));
                SettingActivity.start(getContext());
                // The flag is persisted and the dot hidden at once, not at the next onResume.
                markSettingDotSeen();
                rootView.findViewById(R.id.setting_btn_circle).setVisibility(View.GONE);
                break;
            case R.id.main_board:
                StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_mainpage_click_recording");
                break;
            case R.id.tv_custom_personal_recipes:
                StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_trainingpage_click_adddiet", new String[0]);
                StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_mainpage_click_dietcard", new String[0]);
                // Unsubscribed users get a page change request instead of the custom diet setup
                // screen.
                if (!BillingHelper2.isSubscribed()) {
                    PageChangeHelper.sendPageChange(getContext(), "main", 2);
                } else {
                    startActivity(new Intent(getActivity(), CustomizedDietSetp1Activity.class));
                }
                break;
            default:
                break;
        }
    }

    private boolean isSettingDotNeeded(){
        // True only while the alarm guide has not been shown and the flag in
        // sp_default_main_process is still unset.
        return !FullAlarmSettingActivity.isGuideShown() && !PreferenceHelper.of("sp_default_main_process").getBooleanWithDefault("main_setting_btn_red_point", false);
    }

    private void markSettingDotSeen() {
        PreferenceHelper.of("sp_default_main_process").putBoolean2("main_setting_btn_red_point", true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Reports the fragment's start time as hour and minute plus how long it has lived.
        StatisticsReporter.getInstance().uploadBehaviorImmediately("t000_other_openApp",
                "", "", "", DateUtils.formatHourMinute(fragmentStartTime), DateUtils.formatDurationParts(System.currentTimeMillis() - fragmentStartTime));

        CourseHelper2.removeListener(this);

        // recommendPresenter is null if the fragment is destroyed before onActivityCreated ran.
        if (recommendPresenter != null) {
            recommendPresenter.release();
        }
    }

    @Override
    public void onDone() {
        // Status 2 is done and 1 is not done, as the cards and the diet page read them. Either
        // way the next status-checking refresh moves past this meal. The result is stored under a
        // key equal to the meal type name.
        foodMessage.setStatus(2);
        PreferenceHelper.of("").putString2(currentDietType, new Gson().toJson(foodMessage));
        // Posted after the save, so subscribers that read the stored meal see the new status.
        EventBus.getDefault().post(new DietStatusChangeEvent());
    }

    @Override
    public void onUndone() {
        foodMessage.setStatus(1);
        PreferenceHelper.of("").putString2(currentDietType, new Gson().toJson(foodMessage));
        EventBus.getDefault().post(new DietStatusChangeEvent());
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Radio ids from the diet picker map to the four meal type names; an unknown id keeps the
        // current type but still saves and refreshes.
        switch (checkedId) {
            case R.id.rb_breakfast:
                currentDietType = "Breakfast";
                break;
            case R.id.rb_lunch:
                currentDietType = "Lunch";
                break;
            case R.id.rb_snacks:
                currentDietType = "Snacks";
                break;
            case R.id.rb_dinner:
                currentDietType = "Dinner";
                break;
            default:
                break;
        }
        PreferenceHelper.of("").putString2("sport_current_diet_type", currentDietType);
        // No status check here, so a chosen meal shows even if it is already marked.
        refreshDiet(false);
        updateDietTitle(currentDietType);
        // dietTypePopup was set by the title click that opened this picker.
        dietTypePopup.dismiss();
    }

    /**
     * Names outside the four meal types leave the title text unchanged.
     */
    private void updateDietTitle(String currentDietType) {
        switch (currentDietType) {
            case "Breakfast":
                dietTitleView.setText(getString(R.string.diet_type_breakfast));
                break;
            case "Lunch":
                dietTitleView.setText(getString(R.string.diet_type_lunch));
                break;
            case "Snacks":
                dietTitleView.setText(getString(R.string.diet_type_snacks));
                break;
            case "Dinner":
                dietTitleView.setText(getString(R.string.diet_type_dinner));
                break;
            default:
                break;
        }
    }

    /**
     * Cycles Breakfast, Lunch, Snacks, Dinner, back to Breakfast; any other name maps to
     * Breakfast. It also writes the field, so callers advance currentDietType by calling it.
     */
    private String nextDietType(String currentDietType) {
        switch (currentDietType) {
            case "Breakfast":
                currentDietType = "Lunch";
                break;
            case "Lunch":
                currentDietType = "Snacks";
                break;
            case "Snacks":
                currentDietType = "Dinner";
                break;
            case "Dinner":
                currentDietType = "Breakfast";
                break;
            default:
                currentDietType = "Breakfast";
                break;
        }
        // 下一餐同时成为当前餐次
        this.currentDietType = currentDietType;
        return currentDietType;
    }

    @Override
    public void onCacheLoaded(HomePageData data) {
        // Only cached results decide hasTrainingCamp; a non-null camp list counts even when empty.
        if (data != null) {
            if (data.getTrainingCampList() != null) {
                hasTrainingCamp = true;
            }
            trainingWidget.setData(data);
        }
    }

    @Override
    public void onNoNetwork() {
        showOfflineError();
    }

    @Override
    public void onLoading2() {
        hideErrorWidget();
    }

    @Override
    public void onNetworkLoaded(HomePageData data) {
        // Network data refreshes the training widget but leaves hasTrainingCamp as the cache set
        // it.
        if (data != null) {
            trainingWidget.setData(data);
        }
    }

    @Override
    public void onError(String errorMessage) {
        // Marks the course load for onRetry; the error widget shows only when no camp data came
        // from cache.
        pendingReload = true;
        if (!hasTrainingCamp) {
            showNetworkError();
        }
    }

    @Override
    public void onRetry() {
        // Both loads can be pending at once; each is retried once and its flag cleared.
        if (pendingReload) {
            CourseHelper2.sendRetry(getContext());
            pendingReload = false;
        }
        if (pendingRecommendLoad) {
            recommendPresenter.fetchRecommendFromNetwork();
            pendingRecommendLoad = false;
        }
    }

    @Override
    public void onLoading() {
        // Start of a recommendation load hides any error shown, as onLoading2 does for the course
        // load.
        hideErrorWidget();
    }

    @Override
    public void onResult(List<TrainRecommend> recommends, boolean fromCache) {
        recommendList.updateRecommends(recommends, fromCache);
    }

    @Override
    public void onFailure(String message) {
        // Remembered so onRetry refetches recommendations.
        pendingRecommendLoad = true;

        // The connection state picks the message; showOfflineError still checks hasTrainingCamp,
        // while showNetworkError does not.
        if (NetworkUtils.isConnected(getContext())) {
            showNetworkError();
        } else {
            showOfflineError();
        }
    }

    @Override
    public void onItemSaved(String id) {
        // Drops the saved recommendation from the list by its id.
        recommendList.removeRecommend(id);
    }

    private void hideErrorWidget() {
        // Nothing to hide before the stub has been inflated.
        if (errorWidget != null) {
            errorWidget.setVisibility(View.GONE);
            errorSpace.setVisibility(View.GONE);
        }
    }

    private void showOfflineError() {
        if (!hasTrainingCamp) {
            // A ViewStub can be inflated only once, so later calls just make the existing widget
            // visible again.
            if (errorWidget == null) {
                errorStub.inflate();
                errorWidget = (ErrorWidget) rootView.findViewById(R.id.net_error_layout);
            } else {
                errorWidget.setVisibility(View.VISIBLE);
            }
            errorWidget.showNoNetwork();
            errorSpace.setVisibility(View.VISIBLE);
        }
    }

    private void showNetworkError() {
        if (errorWidget == null) {
            errorStub.inflate();
            errorWidget = (ErrorWidget) rootView.findViewById(R.id.net_error_layout);
        } else {
            errorWidget.setVisibility(View.VISIBLE);
        }
        // Passes this fragment as retry listener, so the retry button leads to onRetry.
        errorWidget.showError(this);
        errorSpace.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTabResumed() {

    }

    @Override
    public void onTabShown() {
        // Closes any open swipe menu in the training list when the tab is shown.
        if (trainingWidget != null){
            trainingWidget.closeSwipeMenu();
        }
    }
}
