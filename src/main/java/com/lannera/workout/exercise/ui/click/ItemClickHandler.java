package com.lannera.workout.exercise.ui.click;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lannera.workout.exercise.ui.adapter.BaseRecyclerAdapter;

/**
 * RecyclerView每项的点击触发事件处理器
 * <p>
 */

public class ItemClickHandler {
	/**
	 * Assigned only through the constructor; the dispatch methods still check for null before
	 * using it.
	 */
	private RecyclerView recyclerView;
	private BaseRecyclerAdapter adapter;
	private OnItemClickListener itemClickListener;
	private OnItemLongClickListener itemLongClickListener;

	public ItemClickHandler(RecyclerView recyclerView, BaseRecyclerAdapter adapter) {
		this.recyclerView = recyclerView;
		this.adapter = adapter;
		// Registers this handler with the adapter; clicks are forwarded only once a matching
		// listener is set here.
		adapter.setOnItemClickListener(this);
	}

	/**
	 * 设置每项的点击监听
	 *
	 * @param listener 点击监听器
	 */
	public void setItemClickListener(OnItemClickListener listener) {
		// A null listener is ignored, so a listener once set cannot be cleared through this
		// method.
		if (listener != null) {
			this.itemClickListener = listener;
		}
	}

	/**
	 * 设置每项的长按监听
	 *
	 * @param listener 长按监听器
	 */
	public void setItemLongClickListener(OnItemLongClickListener listener) {
		this.itemLongClickListener = listener;
	}

	/**
	 * The view must be a direct child of recyclerView. The position is the layout position, which
	 * can differ from the adapter position while updates are pending.
	 */
	public void dispatchClick(View view) {
        if (recyclerView != null && adapter != null && itemClickListener != null) {
            int position = recyclerView.getChildLayoutPosition(view);
            long id = adapter.getItemId(position);

            itemClickListener.onItemClick(recyclerView, view, position, id);
        }
	}

	/**
	 * Returns false when no long-click listener is set, so the long press is left unconsumed.
	 */
	public boolean dispatchLongClick(View view) {
		boolean result = false;
		if (recyclerView != null && adapter != null && itemLongClickListener != null) {
			int position = recyclerView.getChildLayoutPosition(view);
			long id = adapter.getItemId(position);
			result = itemLongClickListener.onItemLongClick(recyclerView, view, position, id);
		}

		return result;
	}

	public interface OnItemClickListener {
		/**
		 * Callback method to be invoked when an item in this RecyclerView has
		 * been clicked.
		 *
		 * @param parent   The RecyclerView where the click happened.
		 * @param view     The view within the RecyclerView that was clicked (this
		 *                 will be a view provided by the adapter)
		 * @param position The position of the view in the adapter.
		 * @param id       The row id of the item that was clicked.
		 */
		void onItemClick(RecyclerView parent, View view, int position, long id);
	}

	/**
	 * 每项的长按监听
	 */
	public interface OnItemLongClickListener {
		/**
		 * Callback method to be invoked when an item in this RecyclerView has
		 * been long-clicked.
		 *
		 * @param parent   The RecyclerView where the click happened.
		 * @param view     The view within the RecyclerView that was clicked (this
		 *                 will be a view provided by the adapter)
		 * @param position The position of the view in the adapter.
		 * @param id       The row id of the item that was clicked.
		 * @return true if the callback consumed the long click, false otherwise.
		 */
		boolean onItemLongClick(RecyclerView parent, View view, int position, long id);
	}

}
