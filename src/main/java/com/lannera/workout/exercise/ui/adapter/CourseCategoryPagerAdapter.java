/*
 * Pager with one page per course category. Each page is a new CourseListFragment given that
 * category's courses, and each page title is the category name. setCourseCategories replaces the
 * list and refreshes the pager. Until it is called, the count is zero. bindTabView gives each tab
 * a custom label.
 */
package com.lannera.workout.exercise.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.TextView;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.model.bean.CourseCategoryInfo;
import com.lannera.workout.exercise.ui.course.CourseListFragment;
import android.support.design.widget.TabLayout;

import java.util.List;

public class CourseCategoryPagerAdapter extends FragmentPagerAdapter {

    private List<CourseCategoryInfo> courseCategories;

    public CourseCategoryPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setCourseCategories(List<CourseCategoryInfo> courseCategories) {
        this.courseCategories = courseCategories;
        notifyDataSetChanged();
    }

    @Override
public Fragment getItem(int position) {
		CourseListFragment fragment = new CourseListFragment();
		// FragmentPagerAdapter calls getItem only when no fragment exists yet for that position.
		// An already created page therefore keeps the courses it was first given.
		fragment.setCourses(courseCategories.get(position).getCourses());
		return fragment;
	}

	@Override
	public int getCount() {
        return courseCategories == null ? 0 : courseCategories.size();
    }

	@Override
	public CharSequence getPageTitle(int position) {
        // Requires setCourseCategories to have been called and the position to be in range.
        return courseCategories.get(position).getName();
	}

    public void onShow() {
        // Do nothing;
    }

    public void onHide() {
        // Do nothing
    }

    /**
     * The cast requires mTab.getCustomView() to return a TextView.
     */
    public void bindTabView(TabLayout.Tab mTab, int i) {
        mTab.setCustomView(R.layout.view_course_edit_tablayout_btn);
        TextView textView = (TextView)mTab.getCustomView();
        String name = courseCategories.get(i).getName();
        if(name != null) {
            try {
                // A trailing " Training" suffix is dropped, for example "Upper Body Training"
                // shows "Upper Body". Other names show unchanged, and the catch restores the full
                // name.
                if (name.endsWith(" Training"))
                    name = name.substring(0,name.lastIndexOf(" Training"));
            }catch (Exception e){
                name = courseCategories.get(i).getName();
            }
        }
        textView.setText(name);
    }

}
