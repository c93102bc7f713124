/*
 * Pager over a caller-supplied list of fragments, one page per element. A null or empty list gives
 * zero pages, and a position outside the list makes getItem return null.
 */
package com.lannera.workout.exercise.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lannera.workout.exercise.tools.util.ListUtils;

import java.util.List;

public class FragmentListPagerAdapter<T extends Fragment> extends FragmentPagerAdapter {

    private List<T> items = null;

    public FragmentListPagerAdapter(FragmentManager fm, List<T> items) {
        super(fm);
        // Kept by reference. Changes to the list need notifyDataSetChanged.
        this.items = items;
    }

    @Override
    public Fragment getItem(int position) {
        return (!ListUtils.isEmpty(items) && items.size() > position) ? items.get(position) : null;
    }

    @Override
    public int getCount() {
        return  ListUtils.isEmpty(items) ? 0 : items.size();
    }
}
