/*
 * Shows the name and nutrition numbers of one SimpleFoodMessage and acts on the meal it belongs
 * to. When opened from the diet card view ("is_from_cardview" true), its buttons mark the parent
 * FoodMessage done (status 2) or undone (status 1) and store it as JSON under its diet type.
 * Otherwise the modify button swaps this food into the stored meal at
 * MyDietSimpleCardView.lastClickedPosition and returns result 2, which FoodListSimpleActivity
 * treats as a signal to close too.
 */
package com.lannera.workout.exercise.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.analytics.StatisticsReporter;
import com.lannera.workout.exercise.http.bean.FoodMessage;
import com.lannera.workout.exercise.http.bean.SimpleFoodMessage;
import com.lannera.workout.exercise.tools.base.BaseActivity;
import com.lannera.workout.exercise.tools.util.PreferenceHelper;
import com.lannera.workout.exercise.tools.util.StatusBarUtils;
import com.lannera.workout.exercise.ui.widget.MyDietSimpleCardView;
import com.google.gson.Gson;

import java.util.List;

public class FoodDetailSimpleActivity extends BaseActivity implements View.OnClickListener {

    private SimpleFoodMessage simpleFood;

    private FoodMessage foodMessage;

    private TextView titleText, caloriesText, carbsText, fatText, proteinText;

    private View undoneView;

    private TextView modifyText;

    /**
     * Read from the intent in loadData; it decides both which buttons show and what fl_modify
     * does.
     */
    private boolean fromCardView;

    /**
     * A requestCode of -1, or a non-Activity context, starts the screen without a result; only the
     * non-Activity case needs FLAG_ACTIVITY_NEW_TASK.
     */
    public static void startForResult(Context context, boolean fromCardView, SimpleFoodMessage simpleFood, FoodMessage foodMessage, int requestCode) {
        Intent intent = new Intent(context, FoodDetailSimpleActivity.class);
        intent.putExtra("is_from_cardview", fromCardView);
        intent.putExtra("simple_food_message", simpleFood);
        intent.putExtra("food_message", foodMessage);
        if (context instanceof Activity && requestCode != -1) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_detail_simple);
        StatusBarUtils.setLightStatusBar(this, true);
        // initViews must come before loadData, which writes into the text views it finds.
        initViews();
        loadData();
    }

    private void initViews() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.fl_modify).setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_diet_title);
        caloriesText = (TextView) findViewById(R.id.tv_num_kacl);
        carbsText = (TextView) findViewById(R.id.tv_num_carb);
        fatText = (TextView) findViewById(R.id.tv_num_fat);
        proteinText = (TextView) findViewById(R.id.tv_num_protein);
        undoneView = findViewById(R.id.fl_undone);
        undoneView.setOnClickListener(this);
        modifyText = (TextView) findViewById(R.id.tv_modify);
        findViewById(R.id.fl_modify).setOnClickListener(this);
    }

    private void loadData() {
        simpleFood = (SimpleFoodMessage) getIntent().getExtras().getSerializable("simple_food_message");
        foodMessage = (FoodMessage) getIntent().getExtras().getSerializable("food_message");
        fromCardView = getIntent().getBooleanExtra("is_from_cardview", false);
        if (simpleFood != null) {
            // Appending "" turns each value into a String, so setText receives text whatever type
            // the getters return.
            titleText.setText(simpleFood.getName() + "");
            caloriesText.setText(simpleFood.getCalories() + "");
            carbsText.setText( simpleFood.getCarbs() + "");
            fatText.setText(simpleFood.getFat() + "");
            proteinText.setText(simpleFood.getProtein() + "");
        }
        // Only card-view entries show the undone button and relabel modify as done.
        if (fromCardView) {
            undoneView.setVisibility(View.VISIBLE);
            modifyText.setText(getString(R.string.done));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.fl_modify:
                if (fromCardView) {
                    StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_diet_click_donediet", "", "", "", "", foodMessage.getName());
                    foodMessage.setStatus(2);
                    PreferenceHelper.of("").putString2(foodMessage.getDietType(), new Gson().toJson(foodMessage));
                } else {
                    // Replace the clicked entry of the stored meal with the chosen food
                    String foodStr = PreferenceHelper.of("").getString(foodMessage.getDietType());
                    // This local foodMessage holds the stored meal and shadows the field.
                    // this.foodMessage below still supplies the key, so the meal is written back
                    // where it was read.
                    FoodMessage foodMessage = new Gson().fromJson(foodStr, FoodMessage.class);
                    List<SimpleFoodMessage> foodList = foodMessage.getFoodList();
                    // Removing and then inserting at the same index replaces one entry and keeps
                    // size and order, e.g. [A, B, C] with position 1 becomes [A, X, C].
                    foodList.remove(MyDietSimpleCardView.lastClickedPosition);
                    foodList.add(MyDietSimpleCardView.lastClickedPosition, simpleFood);
                    foodMessage.setFoodList(foodList);
                    PreferenceHelper.of("").putString2(this.foodMessage.getDietType(), new Gson().toJson(foodMessage));
                    // Result 2 tells the caller the meal changed so it can close as well.
                    setResult(2);
                }
                finish();
                break;
            case R.id.fl_undone:
                // Status 1 undoes the done mark and is saved under the same diet-type key as done.
                foodMessage.setStatus(1);
                StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_diet_click_undonediet", "", "", "", "", foodMessage.getName());
                PreferenceHelper.of("").putString2(foodMessage.getDietType(), new Gson().toJson(foodMessage));
                finish();
                break;
            default:
                break;
        }
    }
}
