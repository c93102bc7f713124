/*
 * Shows a vertical list of diet categories, each row holding a title and a horizontal
 * DietRecycleView of that category's foods. setData stores the category list and refreshes the
 * adapter, which reads the same list for its item count and for binding each row. A click on a
 * row's diet_list view opens FoodListActivity for that row's category. The item decoration reads
 * the same list and the showError flag to size the gap under the last row, and setShowError
 * refreshes the adapter so that gap is applied again.
 */
package com.lannera.workout.exercise.ui.widget.diet;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.http.bean.DiscoverDietData;
import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.util.DrawUtils2;
import com.lannera.workout.exercise.ui.activity.FoodListActivity;

import java.util.List;

public class DietCategoryRecycleView extends RecyclerView {
    private RecycledViewPool recycledViewPool = new RecycledViewPool();
    /**
     * Stored as given and read directly by the adapter, the holders and the decoration; while it
     * is null the list shows no rows and no extra bottom gap.
     */
    private List<DiscoverDietData> data;
    private CategoryAdapter adapter;
    /**
     * When true, the last row gets the larger error gap instead of the default one.
     */
    private boolean showError;

    class CategoryItemDecoration extends ItemDecoration {
        private int defaultSpacing = DrawUtils2.dpToPx(HandlerHub.getContext(),20);
        private int errorSpacing = DrawUtils2.dpToPx(HandlerHub.getContext(),110);

        public CategoryItemDecoration() {
        }

        /**
         * Only the last adapter position gets a bottom offset; with 5 categories, position 4 gets
         * 20dp, or 110dp while showError is set.
         */
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildAdapterPosition(view);
            if (data != null && position == data.size() - 1) {
                outRect.bottom = this.defaultSpacing;
            }
            // Runs after the default check, so in error mode it overwrites the 20dp value with the
            // 110dp one.
            if (data != null && position == data.size() - 1 && showError) {
                outRect.bottom = this.errorSpacing;
            }

        }
    }

    class CategoryAdapter extends Adapter {
        CategoryAdapter() {
        }

        /**
         * The cast holds because onCreateViewHolder only ever builds CategoryViewHolder instances
         * through newHolder.
         */
        public void onBindViewHolder(ViewHolder h, int position) {
            bindHolder((CategoryViewHolder) h, position);
        }

        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return newHolder(parent, viewType);
        }

        public CategoryViewHolder newHolder(ViewGroup parent, int viewType) {
            return new CategoryViewHolder(LayoutInflater.from(DietCategoryRecycleView.this.getContext()).inflate(R.layout.adapter_item_diet_discover, parent, false));
        }

        public void bindHolder(CategoryViewHolder holder, int position) {
            holder.bind(position);
        }

        public int getItemCount() {
            return data == null ? 0 : data.size();
        }
    }

    class CategoryViewHolder extends ViewHolder {
        private TextView titleView;
        private DietRecycleView recyclerView;
        /**
         * Set on every bind so the click listener created once in the constructor opens the
         * category this holder currently shows.
         */
        private int position;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.diet_category_title);
            this.recyclerView = itemView.findViewById(R.id.diet_category_recycler_view);
            DietRecycleView dietRecycleView  = this.recyclerView;
            // Each nested horizontal food list snaps so that a fling settles with one item in
            // place.
            new LinearSnapHelper().attachToRecyclerView(dietRecycleView);
            itemView.findViewById(R.id.diet_list).setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // Looks up the list at click time, so the category reflects the most recent
                    // bind of this holder.
                    DiscoverDietData discoverDietData = (DiscoverDietData) data.get(position);
                    FoodListActivity.startFromDiscover(DietCategoryRecycleView.this.getContext(),discoverDietData);
                }
            });
        }

        public void bind(int position) {
            this.position = position;
            DiscoverDietData discoverDietData = (DiscoverDietData) data.get(position);
            this.titleView.setText(discoverDietData.getType());
            // Hands the category's food list to the nested view, which keeps it and refreshes its
            // own adapter.
            this.recyclerView.setData(discoverDietData.getDiscover());
        }
    }

    public DietCategoryRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addItemDecoration(new CategoryItemDecoration());
        // Orientation 1 is vertical, not reversed.
        setLayoutManager(new LinearLayoutManager(context, 1, false));
        this.adapter = new CategoryAdapter();
        setAdapter(this.adapter);
    }

    public void setData(List<DiscoverDietData> data) {
        this.data = data;
        refreshData();
    }

    public void refreshData() {
        this.adapter.notifyDataSetChanged();
    }

    public void setShowError(boolean showError) {
        this.showError = showError;
        // Rebinding the rows forces a new layout pass, so the decoration recomputes the last row's
        // bottom gap with the new flag.
        this.adapter.notifyDataSetChanged();
    }
}
