/*
 * RecyclerView adapter for one food. Row 0 is a header showing the food's name, nutrition values
 * and ingredients. One plain text row follows for each string in items. A final empty spacer row
 * closes the list. getItemViewType maps each position to one of three types by comparing it with
 * headerCount and the data size, and onBindViewHolder uses the holder class to decide what to
 * fill. For example, 3 items give 5 rows: header at 0, items at 1 to 3, footer at 4.
 */
package com.lannera.workout.exercise.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.http.bean.FoodMessage;
import com.lannera.workout.exercise.tools.util.DrawUtils2;

import java.util.ArrayList;
import java.util.List;

public class FoodMessageAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;
    /**
     * Footer and header counts are fixed at one. Each count is the number of positions reserved at
     * that end.
     */
    private int footerCount = 1;
    private int headerCount = 1;
    private View headerView;
    private View footerView;
    private List<String> items = new ArrayList<>();
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_MIDDLE = 2;
    private static final int TYPE_FOOTER = 3;
    /**
     * This is in dp and is converted only when a footer view is created.
     */
    private int footerHeight = 60;
    private LayoutInflater inflater;
    private FoodMessage foodMessage;

    public FoodMessageAdapter(Context context, List<String> items, FoodMessage foodMessage){
        this.context = context;
        inflater = LayoutInflater.from(context);
        // The list is kept by reference, not copied, and is read again on every bind and count.
        this.items = items;
        this.foodMessage = foodMessage;

    }

    private int getDataCount(){
        return items.size();
    }

    private boolean isHeaderPosition(int position) {
        return headerCount != 0 && (position < headerCount);
    }

    /**
     * With 3 items and headerCount 1, positions 4 and above are footer.
     */
    private boolean isFooterPosition(int position) {
        return footerCount != 0 && (position >= (getDataCount() + headerCount));
    }

    @Override
    public int getItemViewType(int position) {
        // The header is tested first, so it wins if the ranges overlap.
        if (isHeaderPosition(position)) {
            return TYPE_HEADER;
        } else if (isFooterPosition(position)) {
            return TYPE_FOOTER;
        }
        return TYPE_MIDDLE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case TYPE_HEADER:
                // Keeps the most recently inflated header for getHeaderView.
                headerView = inflater.inflate(R.layout.layout_food_base_msg, parent, false);
                holder = new FoodBaseViewHolder(headerView);
                break;
            case TYPE_MIDDLE:
                holder = new ItemViewHolder(inflater.inflate(R.layout.item_simple, parent, false));
                break;
            case TYPE_FOOTER:
                // The footer is an empty View whose only job is to add bottom space.
                footerView = new View(context);
                holder = new FooterViewHolder(footerView);
                ViewGroup.LayoutParams footerlp = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        DrawUtils2.dpToPx(context, footerHeight));
                footerView.setLayoutParams(footerlp);
                break;
            default:
                // Unreachable for the three types getItemViewType returns.
                holder = null;
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FoodBaseViewHolder) {
            ((FoodBaseViewHolder) holder).name.setText(foodMessage.getName()+"");
            ((FoodBaseViewHolder) holder).calories.setText(foodMessage.getCalories()+"");
            ((FoodBaseViewHolder) holder).cookingTime.setText(foodMessage.getCookingTime() + "");
            ((FoodBaseViewHolder) holder).fat.setText(foodMessage.getFat()+"");
            ((FoodBaseViewHolder) holder).protein.setText(foodMessage.getProtein()+"");
            ((FoodBaseViewHolder) holder).carbs.setText(foodMessage.getCarbs()+"");
            String str = foodMessage.getIngredients()+"";
            // Ingredients are separated by ";;". For example, "egg ;;milk" becomes "egg", a blank
            // line, then "milk" after each piece and the whole text are trimmed.
            String[] strs = str.split(";;");
            String s = "";
            for (int i = 0; i < strs.length; i++) {
                s = s+strs[i].trim()+"\n\n";
            }
            ((FoodBaseViewHolder) holder).ingredients.setText(s.trim());

        } else if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).name.setText(items.get(position - headerCount) + "");
        } else if (holder instanceof FooterViewHolder) {
        }
    }



    @Override
    public int getItemCount() {
        return headerCount + getDataCount() + footerCount;
    }

    /**
     * The new height applies only to footer views created afterwards. Binding never resizes an
     * existing footer.
     */
    public void setFooterHeight(int footerHeight) {
        this.footerHeight = footerHeight;
        notifyDataSetChanged();
    }

    /**
     * Null until a header holder has been created.
     */
    public View getHeaderView() {
        return headerView;
    }
    public View getFooterView() {
        return footerView;
    }

    private static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView name;

        public ItemViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.text2);
        }
    }

    private static class FoodBaseViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        TextView calories; //热量
        TextView cookingTime; //烹饪时间
        TextView fat; //脂肪
        TextView protein; //蛋白质
        TextView carbs; //碳水化合物
        TextView ingredients; //食材


        public FoodBaseViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
            calories = itemView.findViewById(R.id.tv_num_calories);
            cookingTime = itemView.findViewById(R.id.tv_time);
            fat = itemView.findViewById(R.id.tv_num_fat);
            protein = itemView.findViewById(R.id.tv_num_protein);
            carbs = itemView.findViewById(R.id.tv_num_carb);
            ingredients = itemView.findViewById(R.id.tv_ingredients);
        }
    }




}
