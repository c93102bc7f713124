/*
 * Shows a list of FoodMessage entries in a RecyclerView, with room for an optional header row at
 * position 0. addFoods appends to the backing list and redraws everything. When headerView is
 * non-null, each food row sits one adapter position after its data index, and getItemViewType,
 * getItemCount and getDataPosition all apply that same offset. onBindViewHolder fills the row's
 * name, calories, cooking time and Glide-loaded preview, and wires a click that reports the data
 * index and food name to the registered OnFoodClickListener.
 */
package com.lannera.workout.exercise.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.http.bean.FoodMessage;

import java.util.ArrayList;
import java.util.List;

public class FoodListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing data that only grows through addFoods; its indices are data positions, not adapter
     * positions.
     */
    private ArrayList<FoodMessage> foods = new ArrayList<>();
    private View headerView;
    private OnFoodClickListener itemClickListener;
    private Context context;

    public FoodListAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnFoodClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void addFoods(List<FoodMessage> foods) {
        this.foods.addAll(foods);
        // A full-set notification rather than an insert range, so every visible row rebinds after
        // an append.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 marks the header row and type 1 a food row; without a header, every position is
        // type 1.
        return (headerView != null && position == 0) ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder foodViewHolder;
        if (headerView != null && viewType == 0) {
            foodViewHolder = new FoodViewHolder(headerView);
        } else {
            View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_food_list_new, parent, false);
            foodViewHolder = new FoodViewHolder(contentView);
        }
        return foodViewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type != 0) {
            // Subtracts the header offset from the layout position, e.g. with a header, adapter
            // row 3 reads foods.get(2).
            final int dataPosition = getDataPosition(holder);
            final FoodMessage food = foods.get(dataPosition);
            if (holder instanceof FoodViewHolder) {
                ((FoodViewHolder) holder).titleText.setText(food.getName());
                ((FoodViewHolder) holder).calorieText.setText("" + food.getCalories());
                ((FoodViewHolder) holder).timeText.setText("" + food.getCookingTime());
                Glide.with(context).load(food.getPreview()).into(((FoodViewHolder) holder).previewImage);
                // A click handler is attached only if a listener was registered before binding.
                if (itemClickListener != null) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            itemClickListener.onItemClick(dataPosition, food.getName());
                        }
                    });
                }
            }
        }

    }

    public int getDataPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return headerView != null ? position - 1 : position;
    }

    @Override
    public int getItemCount() {
        // Counts the header as one extra row, so three foods with a header give four rows.
        return headerView == null ? foods.size() : foods.size() + 1;
    }

    public interface OnFoodClickListener {
        void onItemClick(int position, String foodName);
    }

    class FoodViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        ImageView previewImage;
        TextView calorieText;
        TextView timeText;

        public FoodViewHolder(View itemView) {
            super(itemView);
            // The header view has none of the food row ids, so the lookups are skipped and its
            // fields stay null; type 0 rows are never bound, so nothing reads them.
            if (itemView == headerView) {
                return;
            }
            titleText = (TextView) itemView.findViewById(R.id.course_title);
            previewImage = (ImageView) itemView.findViewById(R.id.iv_priview);
            calorieText = (TextView) itemView.findViewById(R.id.tv_kcal);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
