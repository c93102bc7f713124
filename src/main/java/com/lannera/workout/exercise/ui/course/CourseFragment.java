/*
 * Hosts a collapsing toolbar over a tabbed ViewPager whose pages and tab views come from
 * DietPagerAdapter, which also receives the app bar. Page changes send an analytics event, one for
 * page 0 and another for every other page. When the hosting screen reports the tab as shown, the
 * pager returns to page 0 after a short delay.
 */
package com.lannera.workout.exercise.ui.course;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.analytics.StatisticsReporter;
import com.lannera.workout.exercise.tools.util.TypefaceCache;
import com.lannera.workout.exercise.ui.activity.MainActivity;
import com.lannera.workout.exercise.ui.adapter.DietPagerAdapter;
import android.support.design.widget.TabLayout;

public class CourseFragment extends Fragment implements ViewPager.OnPageChangeListener,MainActivity.TabPage {


    private View rootView;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private DietPagerAdapter pagerAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_course,container,false);
        initViews();
        return rootView;
    }

    private void initViews() {
        CollapsingToolbarLayout toolbarLayout = (CollapsingToolbarLayout)rootView.findViewById(R.id.toolbar_layout);
        // Both title states use the same font asset, so the face does not change as the toolbar
        // collapses.
        toolbarLayout.setExpandedTitleTypeface(TypefaceCache.getTypeface("fonts/SF-UI-Text-BoldItalic.otf"));
        toolbarLayout.setCollapsedTitleTypeface(TypefaceCache.getTypeface("fonts/SF-UI-Text-BoldItalic.otf"));
        AppBarLayout barLayout = (AppBarLayout)rootView.findViewById(R.id.app_bar);
        viewPager = (ViewPager)rootView.findViewById(R.id.course_view_pager);
        tabLayout = (TabLayout)rootView.findViewById(R.id.course_tab_layout);

        // Built with the child fragment manager, so the page fragments belong to this fragment.
        pagerAdapter = new DietPagerAdapter(getChildFragmentManager(),barLayout);

        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // setupWithViewPager creates the tabs from the adapter, so tab views can only be bound
        // after this call.
        tabLayout.setupWithViewPager(viewPager);

        int tabCount = tabLayout.getTabCount();
        for(int i = 0; i < tabCount;i++){
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            pagerAdapter.bindTabView(tab,i);
        }
        // With a limit of 2, up to two pages on each side of the current one stay alive instead of
        // being recreated on swipe.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    private void initData(){

    }
    @Override
    public void onResume() {
        if(rootView != null){
            super.onResume();
        }
    }

    @Override
    public void onTabResumed() {
        if(viewPager == null){

        }
    }

    @Override
    public void onTabShown() {
        if(viewPager != null && viewPager.getCurrentItem() != 0){
            // Posted 100 ms later rather than set at once; the jump is skipped when page 0 is
            // already current.
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(0);
                }
            },100L);
        }
    }

    //ViewPager
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Fires once per selection change, including the one made by onTabShown.
        if(position == 0){
            StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_course_click_plan");
        }else{
            StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_course_click_course");
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
