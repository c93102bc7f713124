/*
 * Two-page pager: a CoursePlanFragment at position 0 and a CourseAllFragment for any other
 * position. Each fragment is built once through newInstance, cached, and registered on the
 * AppBarLayout when it implements the offset listener interface. Titles and tab labels come from
 * string resources.
 */
package com.lannera.workout.exercise.ui.adapter;

import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.widget.TextView;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.ui.course.CourseAllFragment;
import com.lannera.workout.exercise.ui.course.CoursePlanFragment;
import android.support.design.widget.TabLayout;

public class DietPagerAdapter extends FragmentStatePagerAdapter {

    private CoursePlanFragment dietPlanFragment;
    private CourseAllFragment discoverFragment;
    private AppBarLayout appBarLayout;

    public DietPagerAdapter(FragmentManager fm, AppBarLayout appBarLayout) {
        super(fm);
        this.appBarLayout = appBarLayout;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        if (position == 0) {
            if (dietPlanFragment == null) {
                dietPlanFragment = CoursePlanFragment.newInstance();
                // The instanceof check registers the fragment only if its class implements the
                // listener.
                if (dietPlanFragment instanceof AppBarLayout.OnOffsetChangedListener) {
                    appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) dietPlanFragment);
                }
            }
            fragment = dietPlanFragment;
        } else {
            if (discoverFragment == null) {
                discoverFragment = CourseAllFragment.newInstance();
                if (discoverFragment instanceof AppBarLayout.OnOffsetChangedListener) {
                    // The call compiles without a cast, so the check passes whenever newInstance
                    // returns non-null.
                    appBarLayout.addOnOffsetChangedListener(discoverFragment);
                }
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
        // Position 0 gets the plan title; any other position gets the all-courses title.
        return  position == 0 ? HandlerHub.getContext().getString(R.string.diet_plan)
                : HandlerHub.getContext().getString(R.string.course_all);
    }

    /**
     * The custom tab layout must contain a TextView with id title. Unlike
     * DietDiscoverPagerAdapter, no dot is shown.
     */
    public void bindTabView(TabLayout.Tab mTab, int i) {
        mTab.setCustomView(R.layout.view_diet_tablayout_btn);
        TextView textView = (TextView)mTab.getCustomView().findViewById(R.id.title);
        textView.setText(getPageTitle(i));
    }

}
