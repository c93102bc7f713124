/*
 * Supplies the four main screens (sport, course, diet and record) to a pager and builds the
 * bottom-tab views that go with them. The constructor fills a four-element fragment array, whose
 * length sets getCount, then loads the matching titles and icons, so the context must be usable
 * when the adapter is built. getItem makes a new fragment for each requested position, and
 * getTabView inflates one tab view per position, indexing the title and icon arrays in the same
 * order.
 */
package com.lannera.workout.exercise.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.guide.DiscoverShowHelper;
import com.lannera.workout.exercise.ui.course.CourseFragment;
import com.lannera.workout.exercise.ui.course.DietFragment;
import com.lannera.workout.exercise.ui.course.SportFragment;
import com.lannera.workout.exercise.ui.course.WorkoutRecordFragment;

public class MainPagerAdapter extends FragmentStatePagerAdapter {

    private Fragment[] fragments;
    private Context context;
    private String[] tabTitles;
    private int[] tabIcons;

    public MainPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.fragments = new Fragment[]{
                new SportFragment(),
                new CourseFragment(),
                new DietFragment(),
                new WorkoutRecordFragment()
        };
        this.context = context;
        // Runs after context is assigned because the title lookups read it.
        initTabs();
    }

    // bottom tab titles and icons
    private void initTabs() {
        tabTitles = new String[]{
                context.getString(R.string.main_view_bottom_btn_sport),
                context.getString(R.string.main_view_bottom_btn_course),
                context.getString(R.string.main_view_bottom_btn_diet),
                context.getString(R.string.main_view_bottom_btn_me)
        };
        tabIcons = new int[]{
                R.drawable.tab_menu_sport,
                R.drawable.tab_menu_course,
                R.drawable.tab_menu_diet,
                R.drawable.tab_menu_me
        };
    }


    @Override
    public Fragment getItem(int position) {

        Fragment fragment;
        // Each call returns a fresh instance, and unknown positions fall back to the sport screen.
        switch (position) {
            case 0:
                fragment = new SportFragment();
                break;
            case 1:
                fragment = new CourseFragment();
                break;
            case 2:
                fragment = new DietFragment();
                break;
            case 3:
                fragment = new WorkoutRecordFragment();
                break;
            default:
                fragment = new SportFragment();
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    public View getTabView(int position) {
        // Inflated with no parent, so the caller must attach the returned view.
        View v = LayoutInflater.from(context).inflate(R.layout.view_tablayout_bottom_btn, null);
        TextView textView = (TextView) v.findViewById(R.id.tab_layout_text);
        textView.setText(tabTitles[position]);
        // The icon slot is a TextView, so the drawable is shown as its background.
        TextView imageView = (TextView) v.findViewById(R.id.tab_layout_icon);
        imageView.setBackgroundResource(this.tabIcons[position]);
        // badge dot on the diet tab
        if (position == 2 && !DiscoverShowHelper.hasDiscoverShown()) {
            // The dot appears on tab 2 only while DiscoverShowHelper.hasDiscoverShown() returns
            // false; otherwise the layout's own visibility stays.
            v.findViewById(R.id.circle).setVisibility(View.VISIBLE);
        }
        return v;
    }
}
