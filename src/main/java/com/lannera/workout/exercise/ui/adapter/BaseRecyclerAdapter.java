/*
 * Base RecyclerView adapter holding a list of items of type T. It leaves holder construction to
 * subclasses through newItemHolder and binding to BaseViewHolder.bind. When an ItemClickHandler is
 * set before holders are created, every new holder's itemView gets one shared click listener and
 * one shared long-click listener. Those listeners forward the tapped view to the handler.
 */
package com.lannera.workout.exercise.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lannera.workout.exercise.tools.util.ListUtils;
import com.lannera.workout.exercise.ui.click.ItemClickHandler;
import com.lannera.workout.exercise.ui.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {

    /**
     * This list is never replaced. setItems copies elements into it, so the adapter owns its
     * contents.
     */
    protected List<T> items = new ArrayList<>(0);
    private ItemClickHandler itemListener;

    public BaseRecyclerAdapter() {}

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * Copying means later changes to the caller's list do not reach the adapter. The full refresh
     * then rebinds every row.
     */
    public void setItems(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Returns the live internal list. Edits made through it need a notify call to show.
     */
    public List<T> getItems() { return items; }

    abstract BaseViewHolder newItemHolder(ViewGroup parent, int viewType);

    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = newItemHolder(parent, viewType);
        // Listeners are attached only when the handler was set before creation. Holders created
        // earlier never get click listeners.
        if (itemListener != null) {
            viewHolder.itemView.setOnClickListener(onClickListener);
            viewHolder.itemView.setOnLongClickListener(onLongClickListener);
        }
        return viewHolder;
    }

    public void bindItem(BaseViewHolder holder, int position) {
        // Positions at or beyond the list size are left unbound rather than throwing.
        if (!ListUtils.isEmpty(this.items) && items.size() > position)
            holder.bind(this.items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return ListUtils.isEmpty(this.items) ? 0 : items.size();
    }

    public void setOnItemClickListener(ItemClickHandler listener) {
        this.itemListener = listener;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (itemListener != null) {
                itemListener.dispatchClick(v);
            }
        }
    };

    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            // Returns false when no handler is set, so the long press is not consumed.
            return (itemListener != null) && itemListener.dispatchLongClick(view);
        }
    };
}
