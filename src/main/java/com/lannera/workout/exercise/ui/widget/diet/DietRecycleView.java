/*
 * Shows one category's foods as a horizontal row of cards, each showing an image loaded with
 * Glide, a name, a cooking time and a calorie count. setData stores the list and refreshes the
 * adapter, which reads the same list for item count and binding. Every card is sized to a width
 * shared across all instances, computed from the screen width when the first instance is built.
 * Tapping a card opens FoodDetailActivity for the food at that card's bound position.
 */
package com.lannera.workout.exercise.ui.widget.diet;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.http.bean.FoodMessage;
import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.util.DrawUtils2;
import com.lannera.workout.exercise.ui.activity.FoodDetailActivity;

import java.util.List;

public class DietRecycleView extends RecyclerView {
    /**
     * Static, so the first constructed instance computes it and every later instance and holder
     * reuses that value.
     */
    private static int itemWidth;
    private List<FoodMessage> data;
    private FoodAdapter adapter;

    class FoodItemDecoration extends ItemDecoration {
        private int spacing = DrawUtils2.dpToPx(HandlerHub.getContext(),20);

        public FoodItemDecoration() {
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Every item gets 20dp on its right and only the first also gets 20dp on its left;
            // with three items the row reads 20, card, 20, card, 20, card, 20.
            int position = parent.getChildAdapterPosition(view);
            if (data != null) {
                outRect.right = this.spacing;
            }
            if (data != null && position == 0) {
                outRect.left = this.spacing;
            }
        }
    }

    class FoodAdapter extends Adapter {
        FoodAdapter() {
        }

        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        public void onBindViewHolder(ViewHolder h, int position) {
            bindHolder((FoodViewHolder) h, position);
        }

        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return newHolder(parent, viewType);
        }

        public FoodViewHolder newHolder(ViewGroup parent, int viewType) {
            return new FoodViewHolder(LayoutInflater.from(DietRecycleView.this.getContext()).inflate(R.layout.adapter_item_diet, parent, false));
        }

        public void bindHolder(FoodViewHolder holder, int position) {
            holder.bind(position);
        }

        public int getItemCount() {
            return data == null ? 0 : data.size();
        }
    }

    class FoodViewHolder extends ViewHolder {
        /**
         * Updated on each bind so the single click listener opens the food this card currently
         * shows.
         */
        private int position;
        private ImageView imageView;
        private TextView titleView;
        private TextView timeView;
        private TextView caloriesView;

        public FoodViewHolder(View itemView) {
            super(itemView);
            // Non-null because the item was inflated with the parent and attachToRoot false, which
            // gives it the parent's layout params.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // Overrides the layout's width so each card is the screen width minus 60dp, for
            // example 900 px on a 1080 px screen where 60dp is 180 px.
            layoutParams.width = DietRecycleView.itemWidth;
            itemView.setLayoutParams(layoutParams);
            this.imageView = itemView.findViewById(R.id.diet_image);
            this.titleView = itemView.findViewById(R.id.diet_title);
            this.timeView = itemView.findViewById(R.id.diet_time);
            this.caloriesView = itemView.findViewById(R.id.diet_calories);
            itemView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    FoodMessage foodMessage = (FoodMessage) DietRecycleView.this.data.get(position);
                    FoodDetailActivity.start(DietRecycleView.this.getContext(),foodMessage);
                }
            });
        }

        public void bind(int position) {
            this.position = position;
            // For a position past the list end the views keep whatever they showed before.
            if (position < data.size()) {
                FoodMessage foodMessage = (FoodMessage) DietRecycleView.this.data.get(position);
                Glide.with(DietRecycleView.this.getContext())
                        .load(foodMessage.getPreview())
                        .into(this.imageView);
                this.titleView.setText(foodMessage.getName());
                // Cooking time and calories are shown as bare numbers.
                this.timeView.setText(String.valueOf(foodMessage.getCookingTime()));
                this.caloriesView.setText(String.valueOf(foodMessage.getCalories()));
            }
        }
    }

    public DietRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addItemDecoration(new FoodItemDecoration());
        // Orientation 0 is horizontal, not reversed.
        setLayoutManager(new LinearLayoutManager(context, 0, false));
        this.adapter = new FoodAdapter();
        // Turned off so the row, placed inside the vertical category list, does not feed its
        // scrolling to an enclosing scrolling parent.
        setNestedScrollingEnabled(false);
        setAdapter(this.adapter);
        // Only the first instance computes the width; later instances skip this because the static
        // field is already set.
        if (itemWidth == 0) {
            itemWidth = DrawUtils2.getScreenWidth() - DrawUtils2.dpToPx(context,60);
        }
    }

    public void setData(List<FoodMessage> data) {
        this.data = data;
        refreshData();
    }

    public void refreshData() {
        this.adapter.notifyDataSetChanged();

    }
}
