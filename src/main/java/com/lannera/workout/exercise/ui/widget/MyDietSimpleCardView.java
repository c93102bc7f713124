/*
 * Shows one meal as a card whose body is a RecyclerView of the meal's component foods, with a
 * calorie total and the same done and undone handling as MyDietCardView. bindFood stores the
 * FoodMessage, hands it to the inner FoodAdapter and sets the banners from its status code. The
 * buttons report analytics and notify a MyDietCardView.OnDietActionListener. Tapping a row opens
 * FoodDetailSimpleActivity for that food, and tapping its change icon opens
 * FoodListSimpleActivity; both record the row index in the static lastClickedPosition. dietType
 * and fromDietPage are read when a row is tapped, not when it is bound.
 */
package com.lannera.workout.exercise.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.analytics.StatisticsReporter;
import com.lannera.workout.exercise.http.bean.FoodMessage;
import com.lannera.workout.exercise.http.bean.SimpleFoodMessage;
import com.lannera.workout.exercise.ui.activity.FoodDetailSimpleActivity;
import com.lannera.workout.exercise.ui.activity.FoodListSimpleActivity;
import com.lannera.workout.exercise.ui.widget.training.FitInfoItemWidget;

import java.util.ArrayList;
import java.util.List;

public class MyDietSimpleCardView extends LinearLayout implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;
    private View rootView;
    private RecyclerView foodRecycler;
    private FoodAdapter adapter;

    private MyDietCardView.OnDietActionListener listener;

    private View undoneBanner;
    private View doneBanner;

    private FrameLayout mainCard;

    private FitInfoItemWidget calorieInfo;

    private LinearLayout statusButtons;
    /**
     * Static, so it is shared by every instance of this card: it holds the row index of the most
     * recent row or change-icon tap in whichever card was tapped last.
     */
    public static int lastClickedPosition;

    private String dietType = "";
    private FoodMessage food;
    private boolean fromDietPage;

    public MyDietSimpleCardView(Context context) {
        this(context, null);
    }

    public MyDietSimpleCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Inflated with this LinearLayout as root, so rootView is the card itself.
        rootView = inflater.inflate(R.layout.layout_my_diet_simple_food, this);

    }

    @Override
    protected void onFinishInflate() {
        // Runs when the card is inflated from XML; the adapter is created here, so bindFood works
        // only after inflation.
        super.onFinishInflate();
        rootView.findViewById(R.id.tv_undone).setOnClickListener(this);
        rootView.findViewById(R.id.tv_done).setOnClickListener(this);
        calorieInfo = (FitInfoItemWidget) rootView.findViewById(R.id.tv_kcal);
        doneBanner = rootView.findViewById(R.id.fl_done_banner);
        undoneBanner = rootView.findViewById(R.id.fl_undone_banner);
        statusButtons = (LinearLayout) rootView.findViewById(R.id.ll_status_btn);
        mainCard = (FrameLayout) rootView.findViewById(R.id.rl_main_card);
        mainCard.setOnClickListener(this);
        //list
        foodRecycler = (RecyclerView) rootView.findViewById(R.id.rv_food_simple);
        adapter = new FoodAdapter(context);
        foodRecycler.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_undone:
                // The translucent overlay goes on mainCard itself rather than on a separate
                // background frame, as MyDietCardView does.
                StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_diet_click_undonediet","","","","",food.getName());
                undoneBanner.setVisibility(View.VISIBLE);
                mainCard.setForeground(new ColorDrawable(Color.parseColor("#7fffffff")));
                statusButtons.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onUndone();
                }
                break;
            case R.id.tv_done:
                StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_diet_click_donediet","","","","",food.getName());
                doneBanner.setVisibility(View.VISIBLE);
                statusButtons.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onDone();
                }
                break;

            default:
                break;
        }
    }

    public void setmIsFromDietPage(boolean fromDietPage){
        this.fromDietPage = fromDietPage;
    }

    public void setmDietType(String dietType){
        this.dietType = dietType;
    }

    public void bindFood(FoodMessage mFood) {
        if (mFood == null) {
            // A null meal hides the card and leaves the adapter holding the previous meal's rows.
            this.setVisibility(View.GONE);
        } else {
            this.setVisibility(View.VISIBLE);
            setVisibility(View.VISIBLE);
            this.food = mFood;
            // The adapter is refilled before the status branches run, so the rows are refreshed
            // whatever state the card ends in.
            adapter.setFoodMessage(this.food);
            calorieInfo.setTitle(this.food.getCalories() + " Kcal");
            // Status 1 shows the undone look and calls listener.onUndone; status 2 shows the done
            // banner without a callback; any other value clears both banners and shows the
            // buttons.
            if (this.food.getStatus() == 1) {
                undoneBanner.setVisibility(View.VISIBLE);
                mainCard.setForeground(new ColorDrawable(Color.parseColor("#7fffffff")));
                statusButtons.setVisibility(View.GONE);
                doneBanner.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onUndone();
                }
            } else if (this.food.getStatus() == 2) {
                doneBanner.setVisibility(View.VISIBLE);
                undoneBanner.setVisibility(View.GONE);
                mainCard.setForeground(new ColorDrawable(Color.TRANSPARENT));
                statusButtons.setVisibility(View.GONE);
            } else {
                doneBanner.setVisibility(View.GONE);
                undoneBanner.setVisibility(View.GONE);
                mainCard.setForeground(new ColorDrawable(Color.TRANSPARENT));
                statusButtons.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setBtnClickListener(MyDietCardView.OnDietActionListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps its own copy of the component list plus the parent meal; the parent is passed to both
     * activities along with the tapped row.
     */
    class FoodAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private FoodMessage food;
        private List<SimpleFoodMessage> foods = new ArrayList<>();

        public FoodAdapter(Context context) {
            MyDietSimpleCardView.this.context = context;
        }

        /**
         * Clears and refills the same list instead of replacing it; a null getFoodList leaves the
         * adapter empty, and notifyDataSetChanged rebinds every row. A non-null food is expected,
         * which bindFood guarantees.
         */
        public void setFoodMessage(FoodMessage food) {
            this.food = food;
            foods.clear();
            if (food.getFoodList() != null) {
                foods.addAll(food.getFoodList());
            }
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_diet_simple_food, viewGroup, false);
            return new FoodViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
            final SimpleFoodMessage item = foods.get(i);
            FoodViewHolder holder = (FoodViewHolder) viewHolder;
            // For example, foodNum 2, name Egg and foodGram 100 show as "2 Egg" and "100 g".
            holder.nameText.setText(item.getFoodNum() + " " + item.getName());
            holder.weightText.setText(item.getFoodGram() + " g");
            // The position is stored as the icon's tag and read back in the click, so the click
            // reports the index from the last bind; notifyDataSetChanged refreshes it.
            holder.changeIcon.setTag(i);
            holder.changeIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    final int position = (int) view.getTag();
                    StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_diet_click_modifydiet");
                    // Opens the replacement list with the outer card's dietType as read at tap
                    // time, this row's code and the parent meal, then records the row.
                    FoodListSimpleActivity.start(getContext(), dietType, item.getCode(), food);
                    lastClickedPosition = position;
                }
            });
            holder.itemMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same event choice as MyDietCardView's body click, made per row here.
                    if(fromDietPage){
                        StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_diet_click_diet","","","","",dietType);
                    }else{
                        StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_trainingpage_click_diet");
                    }
                    // Looks the row up again by i at tap time, so it reads whatever foods holds
                    // then rather than the item captured at bind time.
                    FoodDetailSimpleActivity.startForResult(context, true, foods.get(i), food, -1);
                    lastClickedPosition = i;
                }
            });
        }

        @Override
        public int getItemCount() {
            return foods.size();
        }

        /**
         * Looks up the row's views once per inflated row, so onBindViewHolder only sets text and
         * listeners.
         */
        class FoodViewHolder extends RecyclerView.ViewHolder {
            TextView nameText, weightText;
            ImageView changeIcon;
            View itemMessage;

            public FoodViewHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.tv_name);
                weightText = (TextView) itemView.findViewById(R.id.tv_weight);
                changeIcon = (ImageView) itemView.findViewById(R.id.iv_change);
                itemMessage = itemView.findViewById(R.id.rl_item_msg);
            }
        }

    }

}
