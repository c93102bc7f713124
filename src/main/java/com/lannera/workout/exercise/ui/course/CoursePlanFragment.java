/*
 * Shows training camps from the home-page data as swipeable cards and keeps them up to date. The
 * fragment owns two parallel lists, trainCamps and cardViews. It hands them to PlanPagerAdapter in
 * setupPager and afterwards only refills them in place and calls notifyDataSetChanged, so the
 * adapter keeps reading the same list objects. Whole-list data arrives through the CourseHelper2
 * callbacks for cache, network, loading, no network and error. CoursePlanNotifier and
 * MyTrainingNotifier patch single camps by their code. onCreateView must bind views and build the
 * pager before registering callbacks, because every callback touches the adapter or the bound
 * views.
 */
package com.lannera.workout.exercise.ui.course;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.analytics.StatisticsReporter;
import com.lannera.workout.exercise.course.CourseCallback;
import com.lannera.workout.exercise.course.CourseHelper2;
import com.lannera.workout.exercise.course.CoursePlanNotifier;
import com.lannera.workout.exercise.course.MyTrainingNotifier;
import com.lannera.workout.exercise.http.bean.HomePageData;
import com.lannera.workout.exercise.model.bean.TrainCamp;
import com.lannera.workout.exercise.tools.util.DeviceUtils;
import com.lannera.workout.exercise.ui.activity.PlanTrainActivity;
import com.lannera.workout.exercise.ui.adapter.PlanPagerAdapter;
import com.lannera.workout.exercise.ui.widget.CardViewPage;
import com.lannera.workout.exercise.ui.widget.ErrorWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * 训练计划
 */
public class CoursePlanFragment extends Fragment implements ViewPager.OnPageChangeListener, CourseCallback<HomePageData>,
        PlanPagerAdapter.OnPlanButtonClickListener, ErrorWidget.RetryListener {
    private CardViewPage coursePager;
    private PlanPagerAdapter adapter;
    /**
     * Holds one entry per camp, and this class only ever adds null placeholders. It is kept the
     * same length as trainCamps for the adapter.
     */
    private List<CardView> cardViews = new ArrayList<>();
    /**
     * Shared by reference with the adapter, so the list is cleared and refilled in place and never
     * reassigned.
     */
    List<TrainCamp> trainCamps = new ArrayList<>();
    private CoursePlanNotifier campLoader;
    private MyTrainingNotifier attendManager;
    private ViewStub errorStub;
    private ErrorWidget errorWidget;
    private ProgressBar progressBar;
    private View rootView;
    /**
     * Becomes true once a cached list, even an empty one, has been shown. Only onCacheLoaded sets
     * it. While it is true, later loading and failure callbacks no longer cover the cards with the
     * spinner or the error view.
     */
    private boolean hasData;

    public CoursePlanFragment() {

    }

    public static CoursePlanFragment newInstance() {
        return new CoursePlanFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_course_plan, container, false);
        bindViews(rootView);
        // The pager and adapter must exist before setupCallbacks, because its listeners call
        // adapter.notifyDataSetChanged.
        setupPager();
        setupCallbacks();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void bindViews(View rootView) {
        coursePager = (CardViewPage) rootView.findViewById(R.id.cvp_course);
        errorStub = (ViewStub) rootView.findViewById(R.id.net_error);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
    }

    private void setupPager() {
        // trainCamps is empty when the fragment is first created, but it may already hold camps
        // when the view is recreated. This step resizes cardViews to match it.
        cardViews.clear();
        for (int i = 0; i < trainCamps.size(); i++) {
            cardViews.add(null);
        }
        adapter = new PlanPagerAdapter(getActivity(), cardViews, trainCamps);
        coursePager.setAdapter(adapter);
        coursePager.addOnPageChangeListener(this);
        // Keeps three pages on each side of the current card attached, so nearby cards are not
        // rebuilt while swiping.
        coursePager.setOffscreenPageLimit(3);
        adapter.setOnPlanButtonClickListener(this);
        applyPageMargin();
    }

    private void applyPageMargin() {
        int screenWidth = DeviceUtils.getScreenWidth(getContext());
        float density = DeviceUtils.getScreenDensity(getContext());
        TypedValue typedValue = new TypedValue();
        getResources().getValue(R.dimen.cardview_defult_scale_size, typedValue, true);
        float scale = typedValue.getFloat();
        float offsetX = getResources().getDimension(R.dimen.train_plan_card_margin) * density;
        // This is half the width shrunk away by the card scale. With screenWidth 1080, offsetX 80
        // and scale 0.9, δX = 1000 × 0.05 = 50, so the page margin becomes -50 and neighbouring
        // cards move 50 px closer.
        double δX = (screenWidth - offsetX) * ((1f - scale) / 2);
        coursePager.setPageMargin(-(int) δX);
    }

    private void setupCallbacks() {
        // When the view is recreated, the registrations from the previous onCreateView still
        // exist. They are dropped first so each update is handled once.
        if (campLoader != null) {
            CourseHelper2.removeListener(this);
            campLoader.unregister(getContext());
        }
        if (attendManager != null) {
            attendManager.unregister(getContext());
        }
        CourseHelper2.addListener(this);
        campLoader = new CoursePlanNotifier();
        campLoader.register(getContext(), new CoursePlanNotifier.PlanListener() {
            @Override
            public void onPlanUpdate(String trainCampCode, int schedule) {
                // A null or empty code is ignored. Only the first camp with a matching code gets
                // the new train day, and the adapter is refreshed only when a match is found.
                if (!TextUtils.isEmpty(trainCampCode)) {
                    for (int i = 0; i < trainCamps.size(); i++) {
                        TrainCamp camp = trainCamps.get(i);
                        if (trainCampCode.equals(camp.getCode())) {
                            camp.setTrainDay(schedule);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        });
        attendManager = new MyTrainingNotifier();
        attendManager.setTrainCampListener(getContext(), new MyTrainingNotifier.TrainCampListener() {
            @Override
            public void onTrainCampUpdate(String tranCampCode, boolean attend, TrainCamp trainCamp) {
                if (!TextUtils.isEmpty(tranCampCode)) {
                    for (int i = 0; i < trainCamps.size(); i++) {
                        TrainCamp camp = trainCamps.get(i);
                        if (tranCampCode.equals(camp.getCode())) {
                            camp.setAttend(attend);
                            break;
                        }
                    }
                    // Unlike the plan listener, this refreshes the adapter for any non-empty code,
                    // even when no camp matched.
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPlanButtonClick(int position, ImageView imageView, TextView textView) {
        // position indexes trainCamps, which lines up with the pager because the adapter reads the
        // same list.
        TrainCamp trainCamp = trainCamps.get(position);
        StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_courseplan_click_training", "",
                "", "", "", trainCamp.getCode());
        // The tapped card's image and text views are passed to PlanTrainActivity together with the
        // camp.
        PlanTrainActivity.startWithTransition(getActivity(), trainCamp, imageView, textView);
    }

    @Override
    public void onCacheLoaded(HomePageData data) {
        // A null data object or a null list leaves the current cards untouched, while an empty
        // list clears them.
        if (data != null) {
            List<TrainCamp> trainingCampList = data.getTrainingCampList();
            if (trainingCampList != null) {
                hasData = true;
                if (errorWidget != null) {
                    errorWidget.setVisibility(View.GONE);
                }
                progressBar.setVisibility(View.GONE);
            }
            if (trainingCampList != null) {
                // Both lists are refilled rather than replaced, because the adapter holds
                // references to these exact objects.
                cardViews.clear();
                trainCamps.clear();
                for (int i = 0; i < trainingCampList.size(); i++) {
                    cardViews.add(null);
                    trainCamps.add(trainingCampList.get(i));
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onNoNetwork() {
        if (!hasData) {
            if (errorWidget == null) {
                // A ViewStub can be inflated only once. The first call swaps it for the error
                // layout, which is then found by its own id; later calls just make that layout
                // visible again.
                errorStub.inflate();
                errorWidget = (ErrorWidget) rootView.findViewById(R.id.net_error_layout);
            } else {
                errorWidget.setVisibility(View.VISIBLE);
            }
            errorWidget.showError();
        }
        // The spinner is hidden even when cards are already on screen.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoading2() {
        if (errorWidget != null) {
            errorWidget.setVisibility(View.GONE);
        }
        // The spinner appears only before anything has been shown, so a refresh over cached cards
        // runs without it.
        if (!hasData) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNetworkLoaded(HomePageData data) {
        // Performs the same refill as onCacheLoaded, but it neither sets hasData nor hides an
        // error widget.
        progressBar.setVisibility(View.GONE);
        if (data != null) {
            List<TrainCamp> trainingCampList = data.getTrainingCampList();
            if (trainingCampList != null) {
                cardViews.clear();
                trainCamps.clear();
                for (int i = 0; i < trainingCampList.size(); i++) {
                    cardViews.add(null);
                    trainCamps.add(trainingCampList.get(i));
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onError(String msg) {
        progressBar.setVisibility(View.GONE);
        if (!hasData) {
            if (errorWidget == null) {
                errorStub.inflate();
                errorWidget = (ErrorWidget) rootView.findViewById(R.id.net_error_layout);
            } else {
                errorWidget.setVisibility(View.VISIBLE);
            }
            // Instead of calling showError, this wires the widget's retry to onRetry, which asks
            // CourseHelper2 to load again.
            errorWidget.setRetryListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in setupCallbacks. The notifier fields are nulled so the
        // null checks here and in setupCallbacks treat them as gone.
        CourseHelper2.removeListener(this);
        if (campLoader != null) {
            campLoader.unregister(getContext());
            campLoader = null;
        }
        if (attendManager != null) {
            attendManager.unregister(getContext());
            attendManager = null;
        }
    }

    @Override
    public void onRetry() {
        CourseHelper2.sendRetry(getContext());
    }
}
