package com.cs.bd.infoflow.sdk.core.widget.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * 缓存的内部视图
     */
    private final SparseArray<View> views = new SparseArray<>();
    /**
     * 子项根视图
     */
    private final View itemView;
    /**
     * 子项点击事件是否启用，默认情况为启用
     */
    private boolean clickable = true;
    /**
     * 子项长按点击事件是否启用，默认情况为启用
     */
    private boolean longClickable = true;
    /**
     * 存储临时标签
     */
    private Object tag;

    public ItemViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
    }

    /**
     * 获取根子项视图
     *
     * @param <V> 子项视图
     *
     * @return 根子项视图
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V getItemView() {
        // The cast is unchecked, so a wrong V fails with ClassCastException at the caller.
        return (V) itemView;
    }

    /**
     * 获取内部指定的视图，通过 {@link View#findViewById(int)} 进行寻找，相同的 {@code id} 将被缓存
     *
     * @param id 视图的 {@code id}
     * @param <V> 内部子项视图
     * @return 对应的子项视图
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int id) {
        View view = views.get(id);
        if (view == null) {
            // A null result is stored, but get still returns null, so a missing id is searched
            // again every time.
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (V) view;
    }

    /**
     * 子项点击事件是否启用
     */
    public boolean isClickable() {
        return clickable;
    }

    /**
     * 设置子项点击事件是否启用
     */
    public ItemViewHolder setClickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    /**
     * 子项长按点击事件是否启用
     */
    public boolean isLongClickable() {
        return longClickable;
    }

    /**
     * 设置子项长按点击事件是否启用
     */
    public ItemViewHolder setLongClickable(boolean longClickable) {
        this.longClickable = longClickable;
        return this;
    }

    /**
     * 设置宽度，默认为 {@code -2}，如果设置为 {@code -1} 则代表 {@code match_parent}
     *
     * @param width 设置的宽度值
     */
    public void setWidth(int width) {
        applySize(width, null);
    }

    /**
     * 设置高度，默认为 {@code -2}，如果设置为 {@code -1} 则代表 {@code match_parent}
     *
     * @param height 设置的高度
     */
    public void setHeight(int height) {

        applySize(null, height);
    }

    /**
     * 应用尺寸的值，如果值为 {@code null} 则代表忽略
     */
    public void applySize(Integer width, Integer height) {
        // Assumes RecyclerView.LayoutParams or none; other types throw ClassCastException.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        if (params == null) {
            // Without existing params, the dimension not given stays wrap_content.
            params = new RecyclerView.LayoutParams(-2, -2);
        }
        if (width != null) {
            params.width = width;
        }
        if (height != null) {
            params.height = height;
        }
        itemView.setLayoutParams(params);
    }

    /**
     * 获取标签
     */
    public Object getTag() {
        return tag;
    }

    /**
     * 设置标签
     *
     */
    public ItemViewHolder setTag(Object tag) {
        // This is separate from the view's own tag, which createHolder sets to the holder itself.
        this.tag = tag;
        return this;
    }
}
