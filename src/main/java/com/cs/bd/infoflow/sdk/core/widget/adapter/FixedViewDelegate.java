/*
 * Pager adapter over a fixed set of prebuilt views: the constructor hands them to
 * ItemPagerAdapter, and createItemView returns the given view unchanged and ignores the inflater.
 */
package com.cs.bd.infoflow.sdk.core.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FixedViewDelegate extends ItemPagerAdapter<View> {

    public FixedViewDelegate(View... views) {
        super(views);
    }

    @Override
    protected View createItemView(Context context, LayoutInflater layoutInflater, ViewGroup parent, int position, View view) {
        return view;
    }
}
