/*
 * Recycler adapter that picks a strategy per item at runtime. setItems installs a list of
 * ItemViewDelegate once and links each one back to the adapter. A row's view type is the index of
 * the first delegate that accepts its data, and that index then selects the delegate that creates
 * the holder, binds it and handles clicks. Subclasses get empty onItemBound and onItemClick hooks.
 * One lastClickTime, shared by all rows, drops clicks that arrive too soon after the last accepted
 * one.
 */
package com.cs.bd.infoflow.sdk.core.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cs.bd.infoflow.sdk.core.util.DataUtil;

import java.util.Collection;
import java.util.List;

/**
 * 根据数据不同，显示不同item
 * <p/>
 */
public abstract class MultiItemAdapter extends BaseRecyclerAdapter<Object> {

    /**
     * Order matters: when several delegates accept the same data, the earlier one wins.
     */
    private List<? extends ItemViewDelegate> delegates;
    private long lastClickTime;

    public MultiItemAdapter setItems(List<? extends ItemViewDelegate> items) {
        // Rejects an empty list and any second call, so the delegate list stays fixed once
        // installed.
        if (DataUtil.isCollectionEmpty((Collection) items) || !DataUtil.isCollectionEmpty((Collection) delegates)) {
            throw new IllegalStateException();
        }
        this.delegates = items;

        for (ItemViewDelegate delegate : delegates) {
            delegate.setAdapter(this);
        }
        return this;
    }

    /**
     * Linear scan that returns the first match, or -1; with delegates [A, B] both accepting an
     * item, its view type is 0.
     */
    public int indexOfDelegate(Object data) {
        for (int i = 0, size = delegates.size(); i < size; i++) {
            if (delegates.get(i).isForViewType(data)) {
                return i;
            }
        }
        return -1;
    }

    public ItemViewDelegate getItemDelegate(int index) {
        return delegates.get(index);
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        int index = indexOfDelegate(item);
        if (index < 0) {
            throw new IllegalStateException("没有可以处理的item策略" + item);
        }
        return index;
    }

    @Override
    protected ItemViewHolder onCreateItemHolder(LayoutInflater layoutInflater, ViewGroup parent, int itemViewType) {
        return delegates.get(itemViewType).onCreateViewHolder(getContext(), layoutInflater, parent);
    }

    @Override
    protected void onBindItemHolder(ItemViewHolder vh, int position, Object item, int itemViewType) {
        ItemViewDelegate itemViewDelegate = delegates.get(itemViewType);
        itemViewDelegate.onBindViewHolder(vh, item, position);
        onItemBound(itemViewDelegate, item, position);
    }

    protected void onItemBound(ItemViewDelegate delegate, Object data, int position) {
    }

    @Override
    protected void dispatchItemClick(View vh, int position) {
        // The base dispatch runs for every click; only the delegate and hook calls below are
        // debounced.
        super.dispatchItemClick(vh, position);

        int itemViewType = getItemViewType(position);
        long time = System.currentTimeMillis();
        // Ignore clicks that follow the previous one within 200 ms
        if (time > lastClickTime + 200) {
            ItemViewDelegate itemViewDelegate = delegates.get(itemViewType);
            Object item = getItem(position);
            itemViewDelegate.onItemClick(vh, position, item);
            onItemClick(itemViewDelegate, vh, position, item);
            // Updated only on accepted clicks: a click at 1000 is accepted, one at 1150 is
            // dropped, and one at 1250 is accepted because it exceeds 1200.
            lastClickTime = time;
        }
    }

    protected void onItemClick(ItemViewDelegate delegate, View view, int position, Object data) {
    }

    public static abstract class ItemViewDelegate<T> {

        private MultiItemAdapter adapter;

        public MultiItemAdapter getAdapter() {
            return adapter;
        }

        public void setAdapter(MultiItemAdapter adapter) {
            this.adapter = adapter;
        }

        /**
         * Works only after setItems has attached this delegate to an adapter.
         */
        public Context getContext2() {
            return adapter.getContext();
        }

        public abstract ItemViewHolder onCreateViewHolder(Context context, LayoutInflater layoutInflater, ViewGroup parent);

        public abstract void onItemClick(View view, int position, T item);

        public abstract void onBindViewHolder(ItemViewHolder vh, T item, int index);

        public abstract boolean isForViewType(Object item);
    }
}
