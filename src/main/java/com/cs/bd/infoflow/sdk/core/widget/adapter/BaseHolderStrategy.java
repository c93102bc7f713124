/*
 * Gives no-op defaults for each ItemViewDelegate callback, so strategies override only what they
 * use; left alone it creates a null holder and accepts no item, so subclasses must override
 * onCreateViewHolder and isForViewType.
 */
package com.cs.bd.infoflow.sdk.core.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseHolderStrategy<T> extends MultiItemAdapter.ItemViewDelegate<T> {

    @Override
    public ItemViewHolder onCreateViewHolder(Context context, LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, T item, int position) {

    }

    @Override
    public boolean isForViewType(Object item) {
        return false;
    }

    @Override
    public void onItemClick(View view, int position, T item) {

    }
}
