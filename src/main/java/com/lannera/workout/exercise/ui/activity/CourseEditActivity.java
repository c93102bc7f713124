/*
 * Loads home page course categories through CourseHelper2 and shows them as tabs over a ViewPager,
 * one page per category. The activity registers itself as a CourseCallback in onCreate and removes
 * itself in onDestroy. Cached data fills the tabs first, and network data replaces them. Failures
 * bring up an error widget that is inflated lazily from a ViewStub. Each time the categories
 * change, the adapter is given the list first and then every tab is bound to its custom view.
 */
package com.lannera.workout.exercise.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewStub;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.course.CourseCallback;
import com.lannera.workout.exercise.course.CourseHelper2;
import com.lannera.workout.exercise.http.bean.HomePageData;
import com.lannera.workout.exercise.tools.base.BaseActivity;
import com.lannera.workout.exercise.ui.adapter.CourseCategoryPagerAdapter;
import com.lannera.workout.exercise.ui.widget.ErrorWidget;

@Deprecated
public class CourseEditActivity extends BaseActivity implements View.OnClickListener, CourseCallback<HomePageData>, ErrorWidget.RetryListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private CourseCategoryPagerAdapter pagerAdapter;
    private ViewStub errorStub;
    private ErrorWidget errorWidget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_edit);
        initViews();
        requestHomePage();
    }

    private void initViews() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        errorStub = (ViewStub) findViewById(R.id.net_error);
        tabLayout = (TabLayout) findViewById(R.id.app_fixed_head);
        viewPager = (ViewPager) findViewById(R.id.vp);
        pagerAdapter = new CourseCategoryPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Binds each tab that TabLayout currently holds to the adapter's view for that index, so it
     * must run after setCourseCategories has changed the tab count.
     */
    private void addTabs() {
        int count = tabLayout.getTabCount();
        for (int i = 0; i < count; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            pagerAdapter.bindTabView(tab, i);
        }
    }

    private void requestHomePage() {
        // Registration is the only request made here; results arrive through the CourseCallback
        // methods below.
        CourseHelper2.addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CourseHelper2.removeListener(this);
    }

    @Override
    public void onCacheLoaded(HomePageData data) {
        // Cache data is applied only when it holds at least one category, so an empty cache leaves
        // the current tabs untouched.
        if (data != null && data.getHomePageList() != null && data.getHomePageList().size() > 0) {
            pagerAdapter.setCourseCategories(data.getHomePageList());
            addTabs();
        }
    }

    @Override
    public void onNoNetwork() {
        // A ViewStub can be inflated only once, so later errors here and in onError reuse the
        // widget and just make it visible again.
        if (errorWidget == null) {
            errorStub.inflate();
            errorWidget = (ErrorWidget) findViewById(R.id.net_error_layout);
        } else {
            errorWidget.setVisibility(View.VISIBLE);
        }
        errorWidget.showNoNetwork();
        pagerAdapter.onShow();
    }

    @Override
    public void onLoading2() {
        // Loading hides any error shown earlier; before the first error there is no widget to
        // hide.
        if (errorWidget != null) {
            errorWidget.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNetworkLoaded(HomePageData data) {
        if (errorWidget != null) {
            errorWidget.setVisibility(View.GONE);
        }
        // Unlike the cache path, a non-null but empty network list is still passed to the adapter.
        if (data != null && data.getHomePageList() != null) {
            pagerAdapter.setCourseCategories(data.getHomePageList());
            addTabs();
        }
        // onHide here pairs with the onShow calls made in the two error paths.
        pagerAdapter.onHide();
    }

    @Override
    public void onError(String error) {
        if (errorWidget == null) {
            errorStub.inflate();
            errorWidget = (ErrorWidget) findViewById(R.id.net_error_layout);
        } else {
            errorWidget.setVisibility(View.VISIBLE);
        }
        errorWidget.showError(this);
        pagerAdapter.onShow();
    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, R.anim.slide_out_right);
    }
}
