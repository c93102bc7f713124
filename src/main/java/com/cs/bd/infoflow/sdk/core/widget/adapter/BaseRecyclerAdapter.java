/*
 * RecyclerView adapter that owns an ArrayList of items and passes holder creation and binding to
 * the abstract onCreateItemHolder and onBindItemHolder, along with the item and view type. The
 * first createHolder call takes the parent's Context, builds a LayoutInflater and calls
 * onAttachContainer once; until then getContext returns null. Row roots carry their ItemViewHolder
 * as tag and this adapter as click and long-click listener, so onClick and onLongClick turn a view
 * back into an adapter position and dispatch it together with the RecyclerView recorded in
 * onAttachedToRecyclerView. The add methods append to the list and send range-insert
 * notifications.
 */
package com.cs.bd.infoflow.sdk.core.widget.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.cs.bd.infoflow.sdk.core.util.DataUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * {@link RecyclerView} 的基本适配器
 *
 * @param <Item> 自定义数据模型
 */
public abstract class BaseRecyclerAdapter<Item> extends RecyclerView.Adapter implements View.OnClickListener, View.OnLongClickListener {

    /**
     * 数据源列表
     */
    private final ArrayList<Item> items = new ArrayList<>();
    /**
     * 上下文，由第一个创建的子项决定
     */
    private Context context;
    /**
     * 布局填充器
     */
    private LayoutInflater inflater;
    /**
     * 相应的列表视图
     */
    private RecyclerView recyclerView;
    /**
     * 子项点击事件
     */
    private ItemClickListener itemClickListener;
    /**
     * 子项长按点击事件
     */
    private ItemLongClickListener itemLongClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder this adapter returns comes from createHolder as an
        // ItemViewHolder.
        bindHolder((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * 上下文由第一个创建的子项<br>
     * 维护的上下文引用，该返回值可能为 null
     *
     * @return 当前适配器的上下文
     */
    public Context getContext() {
        return context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    public final ItemViewHolder createHolder(ViewGroup parent, int viewType) {
        // A null context marks the first creation, so the inflater is built and onAttachContainer
        // runs only once per adapter.
        if (context == null) {
            context = parent.getContext();
            inflater = LayoutInflater.from(context);
            onAttachContainer(parent);
        }
        ItemViewHolder holder = onCreateItemHolder(inflater, parent, viewType);
        // Rows that are themselves AdapterView, RecyclerView or ViewPager get no tag and no
        // listeners; AdapterView in particular throws if setOnClickListener is called on it.
        if (!(holder.getItemView() instanceof AdapterView)
                && !(holder.getItemView() instanceof RecyclerView)
                && !(holder.getItemView() instanceof ViewPager)) {
            holder.getItemView().setTag(holder);
            if (holder.isClickable()) {
                holder.getItemView().setOnClickListener(this);
            }
            if (holder.isLongClickable()) {
                holder.getItemView().setOnLongClickListener(this);
            }
        }
        return holder;
    }

    public final void bindHolder(ItemViewHolder holder, int position) {
        // getItemViewType is 0 for every position unless a subclass overrides it.
        onBindItemHolder(holder, position, getItem(position), getItemViewType(position));
    }

    protected void onAttachContainer(ViewGroup parent) {

    }

    protected abstract ItemViewHolder onCreateItemHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    protected abstract void onBindItemHolder(ItemViewHolder holder, int position, Item item, int viewType);

    @Override
    @SuppressWarnings("unchecked")
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof RecyclerView.ViewHolder) {
            // getAdapterPosition returns -1 (NO_POSITION) for a holder that was removed or awaits
            // layout, and such clicks are dropped.
            int index = ((RecyclerView.ViewHolder) tag).getAdapterPosition();
            if (index >= 0) {
                dispatchItemClick(v, index);
            }
        }
    }

    /**
     * 分发子项点击事件到监听器，外部可以重写进行自定义处理
     *
     * @param v     点击的视图
     * @param index 点击的位置
     */
    protected void dispatchItemClick(View v, int index) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(recyclerView, v, index);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof RecyclerView.ViewHolder) {
            int index = ((RecyclerView.ViewHolder) tag).getAdapterPosition();
            if (index >= 0) {
                return dispatchItemLongClick(v, index);
            }
        }
        return false;
    }

    /**
     * 分发子项长按点击事件到监听器，外部可以重写进行自定义处理
     *
     * @param v     点击的视图
     * @param index 点击的位置
     * @return consumed
     */
    protected boolean dispatchItemLongClick(View v, int index) {
        // Returns false when there is no listener, so an unhandled long click is not consumed.
        return itemLongClickListener != null
                && itemLongClickListener.onItemLongClick(recyclerView, v, index);
    }

    /**
     * 添加新数据
     *
     * @param appendItems 添加的数据
     */
    @SuppressWarnings("unchecked")
    public void addItems(Item... appendItems) {
        // Collections.addAll returns true only if the list changed; example: 3 items plus 2 new
        // gives an insert range starting at 3 with count 2. A null array is ignored.
        if (appendItems != null && Collections.addAll(items, appendItems)) {
            notifyItemRangeInserted(items.size() - appendItems.length, appendItems.length);
        }
    }

    /**
     * 添加新数据
     *
     * @param appendItems 添加的数据
     */
    public void addAllItems(Collection<? extends Item> appendItems) {
        // Adding the list to itself works on a copy, so the count stays at the original size;
        // example: 4 items become 8 and the range starts at 4 with count 4, not at 0 with count 8.
        if (items == appendItems) {
            appendItems = (Collection<? extends Item>) items.clone();
        }
        if (appendItems != null && items.addAll(appendItems)) {
            notifyItemRangeInserted(items.size() - appendItems.size(), appendItems.size());
        }
    }

    /**
     * The index must be within 0..size or ArrayList throws.
     */
    public void insertItem(int index, Item item) {
        items.add(index, item);
        notifyItemInserted(index);
    }


    /**
     * 检测子项数据源
     *
     * @return 是否为空
     */
    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    /**
     * 获取子项数据源
     *
     * @return 数据源列表
     */
    protected List<Item> getItemList() {
        // Returns the live list; changes made through it need their own notify calls, as
        // InfoFlowAdapter makes.
        return items;
    }

    /**
     * 获取指定位置的子项数据
     *
     * @param index 指定位置
     * @return 子项
     */
    public Item getItem(int index) {
        return items.get(index);
    }

    /**
     * 获取指定位置的数据，不存在则返回 null
     *
     * @param index 指定位置
     * @return 不存在则为 null
     */
    public Item getItemSafe(int index) {
        return DataUtil.getOrNull(items, index);
    }

    /**
     * 子项点击事件
     */
    public interface ItemClickListener {

        void onItemClick(ViewGroup parent, View v, int index);

    }

    /**
     * 子项长按点击事件
     */
    public interface ItemLongClickListener {

        boolean onItemLongClick(ViewGroup parent, View v, int index);

    }
}
