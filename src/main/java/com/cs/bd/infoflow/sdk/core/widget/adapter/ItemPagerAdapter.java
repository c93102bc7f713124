/*
 * PagerAdapter over items fixed at construction; it creates each page view once through
 * createItemView and keeps it in a SparseArray keyed by position. instantiateItem returns the
 * cached view when there is one, otherwise it creates the view and adds it to the ViewPager.
 * destroyItem removes nothing, so each visited page stays a child of the container. While
 * notifyPositionChanges is true, getItemPosition returns POSITION_NONE, so notifyDataSetChanged
 * makes ViewPager ask for every page again, and the cache answers with the same views.
 */
package com.cs.bd.infoflow.sdk.core.widget.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cs.bd.infoflow.sdk.core.util.DataUtil;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 自由定义的 {@link android.support.v4.view.PagerAdapter} 适配器
 *
 * @param <Item> 数据模型
 */
public abstract class ItemPagerAdapter<Item> extends PagerAdapter {

    /**
     * 数据列表
     */
    private final ArrayList<Item> items;
    /**
     * 是否刷新子项位置
     */
    private boolean notifyPositionChanges = true;
    /**
     * 上下文
     */
    private Context context;
    /**
     * 布局填充器
     */
    private LayoutInflater inflater;
    /**
     * 子项视图列表
     */
    private SparseArray<View> views;

    /**
     * 构造方法，初始化数据源
     *
     * @param items 数据源
     */
    public ItemPagerAdapter(Item... items) {
        int length = DataUtil.lengthOf(items);
        this.items = new ArrayList<>(length);
        if (length > 0) {
            Collections.addAll(this.items, items);
        }
    }

    public View getView(int index) {
        // Null before the first instantiateItem call and for positions that were never created.
        return views != null ? views.get(index) : null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Context and inflater come from the first container and are kept for every later page.
        if (context == null) {
            context = container.getContext();
        }
        if (inflater == null) {
            inflater = LayoutInflater.from(container.getContext());
        }
        if (views == null) {
            // The count sets only the initial capacity; the array grows if more positions are
            // stored.
            views = new SparseArray<>(getCount());
        }
        View view = views.get(position);
        // Cached views are not added again, since they remain children of the container.
        if (view == null) {
            Item item = getItem(position);
            view = createItemView(
                    context,
                    inflater,
                    container,
                    position,
                    item
            );
            // The view is cached and then added to the ViewPager with width and height -1
            // (MATCH_PARENT); the container must be a ViewPager for the cast.
            views.put(position, view);
            ((ViewPager) container).addView(view, -1, -1);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 子项视图保留在缓存中，不从容器中移除
        View view = views != null ? views.get(position) : null;
        if (view != null) {
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells ViewPager that every page may have changed, so each one is requested
        // again on notifyDataSetChanged.
        return notifyPositionChanges ? POSITION_NONE : super.getItemPosition(object);
    }

    public final Item getItem(int index) {
        // An out-of-range index throws, as ArrayList.get does.
        return items.get(index);
    }

    /**
     * 定义子项的视图
     */
    protected abstract View createItemView(Context context, LayoutInflater inflater, ViewGroup container, int position, Item item);
}
