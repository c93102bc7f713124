/*
 * Hosts the bar chart as a horizontal RecyclerView fed by PlanRecyclerAdapter and keeps the
 * selected bar centered. A selection can change in three ways. The first bind scrolls to the
 * stored selection after a short delay. A click on a bar scrolls it to the center. When a drag
 * comes to rest, snapToNearest centers the closest bar. Each of these reports the old and new
 * positions to the listener held in the record's ChartData. setMode must be called before bind,
 * because the widths and the adapter level are read from mode.
 */
package com.lannera.workout.exercise.ui.adapter.viewholder.record;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.model.item.record.CalendarHeaderItem;
import com.lannera.workout.exercise.model.bean.PlanItemBean;
import com.lannera.workout.exercise.ui.adapter.PlanRecyclerAdapter;
import com.lannera.workout.exercise.ui.click.ItemClickHandler;
import com.lannera.workout.exercise.ui.viewholder.BaseViewHolder;

import java.util.List;

public class BarChartViewHolder extends BaseViewHolder<CalendarHeaderItem> implements ItemClickHandler.OnItemClickListener {

    /**
     * A value of 1 selects the narrow sizes from BarChartItemViewHolder and is also passed to the
     * adapter as its level.
     */
    private int mode = 0;

    private RecyclerView recyclerView;

    private PlanRecyclerAdapter adapter;

    private LinearLayoutManager layoutManager;

    /**
     * Kept from the first bind; notifyPositionChanged reads its ChartData listener, and clicks are
     * ignored while it is null.
     */
    private CalendarHeaderItem currentRecord;

    /**
     * Only the first bind loads data. The flag is cleared even when that first data is null or has
     * no chart data, and after that later binds load nothing.
     */
    private boolean firstBind = true;

    public BarChartViewHolder(ViewGroup parent) {
        super(parent, R.layout.wokout_record_bar_chart);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    protected void initViews() {
        recyclerView = findView(R.id.rv_bar_chart);
        recyclerView.addOnScrollListener(new ScrollStateListener());
        // The cast requires that any layout manager already attached to this RecyclerView is a
        // LinearLayoutManager; snapToNearest depends on it.
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        adapter = new PlanRecyclerAdapter();
        recyclerView.setAdapter(adapter);
        // ItemClickHandler turns adapter clicks into calls to this holder's onItemClick.
        ItemClickHandler clickHandler = new ItemClickHandler(recyclerView, adapter);
        clickHandler.setItemClickListener(this);
        adapter.setOnItemClickListener(clickHandler);
    }

    @Override
    public void bind(CalendarHeaderItem data, int position) {
        if (data != null && data.getChartData() != null && firstBind) {
            currentRecord = data;
            adapter.setItems(data.getChartData().getItems());
            adapter.setSelectedPosition(data.getSelectedPosition());
            adapter.setLevel(mode);
            // The scroll is posted with a 100 ms delay instead of running at once, so that it
            // happens after the newly set items have been laid out. The initial selection is
            // reported as a change from -1.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int pos = adapter.getSelectedPosition();
                    scrollToPosition(pos);
                    notifyPositionChanged(-1, pos);
                }
            }, 100);
        }
        firstBind = false;
    }

    /**
     * item点击事件
     */
    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        // Clicks on the first and last adapter positions are ignored; only positions between them
        // can be selected.
        if (adapter == null || currentRecord == null || position == 0 ||
                position == adapter.getItemCount() - 1) return;
        int oldPos = adapter.getSelectedPosition();
        adapter.setSelectedPosition(position);
        // alignItem needs the old position to pick its scroll distance, so it must run before the
        // listener is told.
        alignItem(view, oldPos, position);
        notifyPositionChanged(oldPos, position);
    }

    /**
     * item点击事件，对齐
     */
    private void alignItem(View view, int oldPos, int newPos) {
        if (oldPos == newPos) return;
        float scrollDistance = 0.0f;
        float width = mode == 1 ? BarChartItemViewHolder.narrowItemWidth :
                BarChartItemViewHolder.wideItemWidth;
        float sidePadding = mode == 1 ? BarChartItemViewHolder.narrowSidePadding :
                BarChartItemViewHolder.wideSidePadding;
        if (oldPos == 0) {
            scrollDistance = width / 2.0f + (sidePadding + (newPos - 1) * width);
        } else if (oldPos > 0 && oldPos < adapter.getItemCount() - 1) {
            scrollDistance = width * (newPos - oldPos);
        }
        if (scrollDistance != 0.0f) {
            recyclerView.scrollBy((int) scrollDistance, 0);
            adapter.onChildClicked(recyclerView, view);
        }
    }

    /**
     * 滚动到selected位置
     */
    private void scrollToPosition(int pos) {
        float sidePadding = mode == 1 ? BarChartItemViewHolder.narrowSidePadding :
                BarChartItemViewHolder.wideSidePadding;
        if (pos == 0) {
            recyclerView.scrollBy((int) sidePadding, 0);
        } else if (pos > 0) {
            float width = mode == 1 ? BarChartItemViewHolder.narrowItemWidth :
                    BarChartItemViewHolder.wideItemWidth;
            float scrollDistance = width * (pos - 1);
            recyclerView.scrollBy((int) scrollDistance, 0);
        }
    }

    /**
     * 滑动对齐最近的位置
     */
    private void snapToNearest() {
        int left = layoutManager.findFirstVisibleItemPosition();
        int right = layoutManager.findLastVisibleItemPosition();
        int center = recyclerView.getWidth() / 2;

        View target = null;
        int scrollDistance = Integer.MAX_VALUE;
        for (int i = left; i <= right; i++) {
            // findFirstVisibleItemPosition returns -1 when nothing is visible, so that index is
            // skipped.
            if (i == -1 || !adapter.isCardPosition(i)) continue;
            View view = layoutManager.findViewByPosition(i);
            if (view != null) {
                int distance = view.getLeft() + view.getWidth() / 2 - center;
                if (Math.abs(scrollDistance) > Math.abs(distance)) {
                    scrollDistance = distance;
                    target = view;
                } else {
                    break;
                }
            }
        }
        // If the distance is still MAX_VALUE, no bar was visible, so no snap or notification
        // happens.
        if (scrollDistance != Integer.MAX_VALUE) {
            recyclerView.scrollBy(scrollDistance, 0);
            int oldPos = adapter.getSelectedPosition();
            adapter.onChildClicked(recyclerView, target);
            int newPos = adapter.getSelectedPosition();
            notifyPositionChanged(oldPos, newPos);
        }
    }

    /**
     * No callback is made when the position did not change or when there is no listener to receive
     * it.
     */
    private void notifyPositionChanged(int oldPos, int newPos) {
        if (oldPos == newPos || currentRecord == null || currentRecord.getChartData() == null
                || currentRecord.getChartData().getListener() == null) return;
        currentRecord.getChartData().getListener().onPositionChanged(oldPos, newPos);
    }

    /**
     * 滚动状态监听者
     */
    private class ScrollStateListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            switch (recyclerView.getScrollState()) {
                // Snapping waits until the scroll has fully stopped, so a drag in progress is
                // never interrupted.
                case RecyclerView.SCROLL_STATE_IDLE:
                    snapToNearest();
                    break;
            }
        }
    }

    /**
     * Carries the bar items and the position listener. The holder reads them only on its first
     * bind.
     */
    public static class ChartData {

        private OnPositionChangeListener listener;

        private List<PlanItemBean> items;

        public OnPositionChangeListener getListener() {
            return listener;
        }

        public void setListener(OnPositionChangeListener listener) {
            this.listener = listener;
        }

        public List<PlanItemBean> getItems() {
            return items;
        }

        public void setItems(List<PlanItemBean> items) {
            this.items = items;
        }
    }

    /**
     * 位置改变时调用
     */
    public static interface OnPositionChangeListener {
        /**
         * On the initial report after the first bind, oldPos is -1.
         */
        public void onPositionChanged(int oldPos, int newPos);
    }
}
