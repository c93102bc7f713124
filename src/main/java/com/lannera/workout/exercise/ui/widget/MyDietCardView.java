/*
 * Shows one meal as a card. bindFood fills it from a FoodMessage: a thumbnail loaded through
 * Glide, the title, calories and cooking time. It then picks one of three states from the meal's
 * status code. While the status is neither 1 nor 2, the done and undone buttons are shown; tapping
 * one reports an analytics event, switches the card to the matching banner, hides the buttons and
 * tells the OnDietActionListener. Tapping the card body reports an event that depends on the page
 * and opens FoodDetailActivity. setmIsFromDietPage and setmDietType only change which body-click
 * event is sent, so they matter only if called before the user taps.
 */
package com.lannera.workout.exercise.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.analytics.StatisticsReporter;
import com.lannera.workout.exercise.http.bean.FoodMessage;
import com.lannera.workout.exercise.ui.activity.FoodDetailActivity;
import com.lannera.workout.exercise.ui.widget.training.FitInfoItemWidget;

public class MyDietCardView extends CardView implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;
    private View rootView;

    private ImageView thumbView;

    private OnDietActionListener listener;

    private View undoneBanner;
    private View doneBanner;

    private FrameLayout undoBackground;

    private FrameLayout mainCard;

    private TextView titleView;

    private FitInfoItemWidget kcalInfo, timeInfo;

    private LinearLayout statusButtons;

    /**
     * Analytics label sent with the body-click event when fromDietPage is true; it stays empty
     * until setmDietType is called.
     */
    private String dietType = "";
    /**
     * Meal from the last non-null bindFood call; every click branch reads it, so a meal must be
     * bound before the buttons or the body are tapped.
     */
    private FoodMessage food;
    private boolean fromDietPage;

    public MyDietCardView(Context context) {
        this(context, null);
    }

    public MyDietCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Inflating with this card as root attaches the layout's views as its children, so
        // rootView is the card itself and the lookups below search its subtree.
        rootView = inflater.inflate(R.layout.layout_my_diet_food, this);

    }

    @Override
    protected void onFinishInflate() {
        // Child lookups and click wiring happen here, which Android calls once this card has been
        // inflated from XML; bindFood and onClick depend on the fields set here.
        super.onFinishInflate();
        thumbView = (ImageView) rootView.findViewById(R.id.iv_thumb);
        rootView.findViewById(R.id.tv_undone).setOnClickListener(this);
        rootView.findViewById(R.id.tv_done).setOnClickListener(this);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        kcalInfo = (FitInfoItemWidget) rootView.findViewById(R.id.tv_kcal);
        timeInfo = (FitInfoItemWidget) rootView.findViewById(R.id.tv_time);
        doneBanner = rootView.findViewById(R.id.fl_done_banner);
        undoneBanner = rootView.findViewById(R.id.fl_undone_banner);
        statusButtons = (LinearLayout) rootView.findViewById(R.id.ll_status_btn);
        mainCard = (FrameLayout) rootView.findViewById(R.id.rl_main_card);
        undoBackground = (FrameLayout) rootView.findViewById(R.id.undo_bg);
        mainCard.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_undone:
                // Matches bindFood's status 1 look: undone banner, translucent foreground over
                // undoBackground, buttons hidden; the done banner is left as it was.
                StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_diet_click_undonediet","","","","",food.getName());
                undoneBanner.setVisibility(View.VISIBLE);
                undoBackground.setForeground(new ColorDrawable(Color.parseColor("#7fffffff")));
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
            case R.id.rl_main_card:
                if(fromDietPage){
                    StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_diet_click_diet","", "","","", dietType);
                }else{
                    StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_trainingpage_click_diet");
                }
                // Both page origins open the same detail screen with the bound meal; only the
                // reported event differs.
                FoodDetailActivity.startForResult(context, true, food, -1);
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
        // A null meal hides the whole card and leaves food unchanged, so the card still holds the
        // previously bound meal.
        if (mFood == null) {
            this.setVisibility(View.GONE);
        } else {
            this.setVisibility(View.VISIBLE);
            setVisibility(View.VISIBLE);
            this.food = mFood;
            Glide.with(context)
                    .load(mFood.getPreview())
                    .into(thumbView);
            // Prefixing an empty string means a null name is shown as the text "null" instead of
            // being passed to setText as null.
            titleView.setText("" + mFood.getName());
            kcalInfo.setTitle(this.food.getCalories() + " Kcal");
            timeInfo.setTitle(this.food.getCookingTime() + " Min");
            // Status 1 is drawn as undone and also calls listener.onUndone; status 2 shows the
            // done banner without any callback; any other value clears both banners and the
            // overlay and shows the buttons again.
            if (this.food.getStatus() == 1) {
                undoneBanner.setVisibility(View.VISIBLE);
                undoBackground.setForeground(new ColorDrawable(Color.parseColor("#7fffffff")));
                statusButtons.setVisibility(View.GONE);
                doneBanner.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onUndone();
                }
            } else if (this.food.getStatus() == 2) {
                doneBanner.setVisibility(View.VISIBLE);
                undoneBanner.setVisibility(View.GONE);
                undoBackground.setForeground(new ColorDrawable(Color.TRANSPARENT));
                statusButtons.setVisibility(View.GONE);
            } else {
                doneBanner.setVisibility(View.GONE);
                undoneBanner.setVisibility(View.GONE);
                undoBackground.setForeground(new ColorDrawable(Color.TRANSPARENT));
                statusButtons.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Read by the button clicks and by bindFood for status 1, so it must be set before bindFood
     * for that binding-time onUndone to reach it.
     */
    public void setBtnClickListener(OnDietActionListener listener) {
        this.listener = listener;
    }

    /**
     * Called after the card has already switched its own banners; no meal is passed, so a receiver
     * must know which card it registered on.
     */
    public interface OnDietActionListener {
        void onUndone();

        void onDone();
    }
}
