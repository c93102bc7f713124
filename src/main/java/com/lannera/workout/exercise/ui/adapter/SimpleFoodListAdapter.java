/*
 * Shows a flat list of SimpleFoodMessage rows in a RecyclerView with a single view type, each row
 * holding a name, a weight in grams and calories. setFoods replaces the whole backing list and
 * redraws every row, and onBindViewHolder maps adapter positions straight to list indices. When an
 * OnSimpleFoodClickListener is registered, each bound row reports its position and food name on
 * click.
 */
package com.lannera.workout.exercise.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.http.bean.SimpleFoodMessage;

import java.util.ArrayList;
import java.util.List;

public class SimpleFoodListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<SimpleFoodMessage> foods = new ArrayList<>();
    private OnSimpleFoodClickListener itemClickListener;
    private Context context;

    public SimpleFoodListAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnSimpleFoodClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setFoods(List<SimpleFoodMessage> foods) {
        this.foods.clear();
        // Clears before adding, so the list holds only the new items; an empty argument empties
        // the view.
        this.foods.addAll(foods);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_food_list_simple, parent, false);
        SimpleFoodViewHolder foodViewHolder = new SimpleFoodViewHolder(contentView);
        return foodViewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final SimpleFoodMessage food = foods.get(position);
        if (holder instanceof SimpleFoodViewHolder) {
            ((SimpleFoodViewHolder) holder).nameText.setText(food.getName());
            ((SimpleFoodViewHolder) holder).weightText.setText(food.getFoodGram() + " g");
            ((SimpleFoodViewHolder) holder).calorieText.setText(food.getCalories() + " Kcal");
            // A click handler is attached only if a listener was already set when the row was
            // bound.
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the position captured at bind time, which matches the list index
                        // only while the row has not moved since then.
                        itemClickListener.onItemClick(position, food.getName());
                    }
                });
            }
        }

    }

    @Override
    public int getItemCount() {
        // With no header or footer, the count is exactly the list size.
        return foods.size();
    }

    public interface OnSimpleFoodClickListener {
        void onItemClick(int position, String foodName);
    }

    class SimpleFoodViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView weightText;
        TextView calorieText;

        public SimpleFoodViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            weightText = (TextView) itemView.findViewById(R.id.tv_weight);
            calorieText = (TextView) itemView.findViewById(R.id.tv_kcal);
        }
    }
}
