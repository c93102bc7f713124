/*
 * Two-page pager: a diet plan page at position 0 and a discover page at position 1. Each fragment
 * is created on first request and then cached, and is registered as an offset listener on the
 * AppBarLayout at that moment. The plan fragment is also handed the header image and view pager
 * for its background. bindTabView builds custom tabs and shows a dot on the discover tab until
 * DiscoverShowHelper reports it as shown.
 */
package com.lannera.workout.exercise.ui.adapter;

import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.guide.DiscoverShowHelper;
import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.base.BaseFragment;
import com.lannera.workout.exercise.ui.course.DietDiscoverFragment;
import com.lannera.workout.exercise.ui.course.DietPlanFragment;
import android.support.design.widget.TabLayout;

public class DietDiscoverPagerAdapter extends FragmentStatePagerAdapter  {

    private DietPlanFragment dietPlanFragment;
    private DietDiscoverFragment discoverFragment;
    private AppBarLayout appBarLayout;
    private ImageView headerImage;
    private ViewPager viewPager;
    
    public DietDiscoverPagerAdapter(FragmentManager fm, AppBarLayout appBarLayout, ImageView headerImage, ViewPager viewPager) {
        super(fm);
        this.appBarLayout = appBarLayout;
        this.headerImage = headerImage;
        this.viewPager = viewPager;
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment;
        // Every position other than 0 yields the discover page.
        if (position == 0) {
            // Caching means the offset listener is added only once. When the state adapter asks
            // again after destroying a page, it gets the same instance back.
            if (dietPlanFragment == null) {
                dietPlanFragment = new DietPlanFragment();
                dietPlanFragment.setupBackgroundPager(headerImage, viewPager);
                appBarLayout.addOnOffsetChangedListener(dietPlanFragment);
            }
            fragment = dietPlanFragment;
        } else {
            if (discoverFragment == null) {
                discoverFragment = new DietDiscoverFragment();
                appBarLayout.addOnOffsetChangedListener(discoverFragment);
            }
            fragment = discoverFragment;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return  position == 0 ? HandlerHub.getContext().getString(R.string.diet_plan)
                : HandlerHub.getContext().getString(R.string.diet_discover);
    }

    public void bindTabView(TabLayout.Tab mTab, int i) {
        mTab.setCustomView(R.layout.view_diet_tablayout_btn);
        TextView textView = (TextView)mTab.getCustomView().findViewById(R.id.title);
        textView.setText(getPageTitle(i));
        // The dot is only ever made visible here; this method never hides it.
        if (i == 1 && !DiscoverShowHelper.hasDiscoverShown()) {
            mTab.getCustomView().findViewById(R.id.circle).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null until getItem(0) has run.
     */
    public DietPlanFragment getDietPlanFragment() {
        return dietPlanFragment;
    }

}
