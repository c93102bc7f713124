/*
 * Second step of a customized-diet form. It takes a RecipesUserInfo from the intent, shows its
 * target, coefficient and preference codes on three radio groups, and writes each new radio choice
 * back into that same object. When finish is pressed and a network is available, it shows a
 * full-screen dialog and sends the object through HttpHelper.getRecipesInfo. A valid FoodData
 * reply clears the stored meal keys, caches the user info, passes the data to DietManager, sets
 * result code 2 and closes the screen. A null reply, a negative calorie total or a failed request
 * dismisses the dialog and shows a toast. loadUserInfo must run after initViews, because it checks
 * the buttons that initViews looks up.
 */
package com.lannera.workout.exercise.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.analytics.StatisticsReporter;
import com.lannera.workout.exercise.diet.DietManager;
import com.lannera.workout.exercise.diet.RecipesUserInfoCache;
import com.lannera.workout.exercise.http.HttpHelper;
import com.lannera.workout.exercise.http.IResponse;
import com.lannera.workout.exercise.http.bean.FoodData;
import com.lannera.workout.exercise.http.bean.RecipesUserInfo;
import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.base.BaseActivity;
import com.lannera.workout.exercise.tools.util.Logger;
import com.lannera.workout.exercise.tools.util.NetworkUtils;
import com.lannera.workout.exercise.tools.util.PreferenceHelper;
import com.lannera.workout.exercise.tools.util.TypefaceCache;
import com.lannera.workout.exercise.ui.widget.PickerPopups;

public class CustomizedDietStep2Activity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Read from the "recipes_user_info" extra. The radio listener changes this object in place,
     * and this same instance is later submitted and cached, so it has to be non-null before any
     * radio change arrives.
     */
    private RecipesUserInfo recipesUserInfo;

    private RadioButton    fatLossButton;
    private RadioButton    muscleIncreaseButton;
    private RadioButton    plasticityButton;

    private RadioButton    seatGroupButton;
    private RadioButton    walkingButton;
    private RadioButton    sportsmanButton;

    private RadioButton    simpleFastButton;
    private RadioButton    complicatedButton;
    private RadioGroup     fitnessGoalGroup;

    /**
     * The caller gets result code 2 in onActivityResult only when the recipe request succeeds;
     * every other exit leaves the result unset.
     */
    public static void start(Activity activity, RecipesUserInfo recipesUserInfo, int requestCode) {
        final Intent intent = new Intent(activity, CustomizedDietStep2Activity.class);
        intent.putExtra("recipes_user_info", recipesUserInfo);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customized_diet_step2);
        initViews();
        // Order matters: initViews has already attached the listeners, so each setChecked in
        // loadUserInfo also fires onCheckedChanged, which writes the same code back into
        // recipesUserInfo.
        loadUserInfo();
    }

    private void initViews() {
        fitnessGoalGroup = findViewById(R.id.rg_fitness_goal);
        // All three groups share this activity as their listener, and onCheckedChanged tells them
        // apart only by the checked button's id.
        fitnessGoalGroup.setOnCheckedChangeListener(this);
        RadioGroup physicalActivityLevelGroup = findViewById(R.id.rg_physical_activity_level);
        physicalActivityLevelGroup.setOnCheckedChangeListener(this);
        RadioGroup easyToMakeGroup = findViewById(R.id.rg_easy_to_make);
        easyToMakeGroup.setOnCheckedChangeListener(this);
        findViewById(R.id.fl_finish).setOnClickListener(this);

        fatLossButton = findViewById(R.id.rv_fat_loss);
        muscleIncreaseButton = findViewById(R.id.rv_muscle_increase);
        plasticityButton = findViewById(R.id.rv_plasticity);
        seatGroupButton = findViewById(R.id.rb_seat_group);
        walkingButton = findViewById(R.id.rb_walking_around);
        sportsmanButton = findViewById(R.id.rb_sportsman);
        simpleFastButton = findViewById(R.id.rb_simple_fast_class);
        complicatedButton = findViewById(R.id.rb_slightly_more_complicated);

        final CollapsingToolbarLayout toolbarLayout = findViewById(R.id.toolbar_layout);
        toolbarLayout.setExpandedTitleTypeface(TypefaceCache.getTypeface("fonts/SF-UI-Text-BoldItalic.otf"));
        toolbarLayout.setCollapsedTitleTypeface(TypefaceCache.getTypeface("fonts/SF-UI-Text-BoldItalic.otf"));
        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void loadUserInfo() {
        // Read through getExtras(), so the activity expects to be opened by start(), which always
        // puts this extra.
        recipesUserInfo = (RecipesUserInfo) getIntent().getExtras().getSerializable("recipes_user_info");
        if (recipesUserInfo != null) {
            // Codes 1 to 3 map to the fat-loss, muscle-increase and plasticity buttons. Any other
            // value, such as 0, leaves the group unchecked; for example, target 2 checks
            // muscleIncreaseButton.
            switch (recipesUserInfo.getTarget()) {
                case 1:
                    fatLossButton.setChecked(true);
                    break;
                case 2:
                    muscleIncreaseButton.setChecked(true);
                    break;
                case 3:
                    plasticityButton.setChecked(true);
                    break;
                default:break;
            }
            // Coefficient 1 to 3 maps to seat group, walking around and sportsman, in that order.
            switch (recipesUserInfo.getCoefficient()) {
                case 1:
                    seatGroupButton.setChecked(true);
                    break;
                case 2:
                    walkingButton.setChecked(true);
                    break;
                case 3:
                    sportsmanButton.setChecked(true);
                    break;
                default:break;
            }
            // Preference has only two codes: 1 is simple and fast, 2 is slightly more complicated.
            switch (recipesUserInfo.getPreference()) {
                case 1:
                    simpleFastButton.setChecked(true);
                    break;
                case 2:
                    complicatedButton.setChecked(true);
                    break;
                default:break;
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // This is the inverse of the mapping in loadUserInfo, so a loaded value round-trips
        // unchanged. For example, tapping rb_sportsman stores coefficient 3.
        switch (checkedId) {
            case R.id.rv_fat_loss:
                recipesUserInfo.setTarget(1);
                break;
            case R.id.rv_muscle_increase:
                recipesUserInfo.setTarget(2);
                break;
            case R.id.rv_plasticity:
                recipesUserInfo.setTarget(3);
                break;
            case R.id.rb_seat_group:
                recipesUserInfo.setCoefficient(1);
                break;
            case R.id.rb_walking_around:
                recipesUserInfo.setCoefficient(2);
                break;
            case R.id.rb_sportsman:
                recipesUserInfo.setCoefficient(3);
                break;
            case R.id.rb_simple_fast_class:
                recipesUserInfo.setPreference(1);
                break;
            case R.id.rb_slightly_more_complicated:
                recipesUserInfo.setPreference(2);
                break;
            default:break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.fl_finish:
                // Without a network nothing is sent; only a toast appears and the form stays open.
                if (NetworkUtils.isNetworkAvailable(this)) {
                    submitRecipesRequest();
                } else {
                    final String message = getString(R.string.diet_personal_info_internet_error);
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                }
                break;
            default:break;
        }
    }

    private void submitRecipesRequest() {
        StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_diet_click_finish", new String[0]);
        // This dialog stays up until one of the callback paths below dismisses it.
        final Dialog dialog = PickerPopups.showFullScreenDialog(this, R.layout.dialog_customized_recipe);
        // Toasts inside this callback are posted through runOnUiThread, so they show on the main
        // thread whichever thread delivers the reply.
        HttpHelper.getRecipesInfo(HandlerHub.getContext(), recipesUserInfo, new IResponse() {
            @Override
            public void onSuccess(Object object) {
                handleFoodData((FoodData) object);
            }

            @Override
            public void onFail(final String errorMessage) {
                Logger.error("CourseHelper", "errorMessage:" + errorMessage);
                dialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(CustomizedDietStep2Activity.this, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            // Accepts the reply only when it is non-null and its calorie total is zero or more.
            // For example, a getCaloriesTotal() of -1 shows the "incorrect" toast and leaves the
            // form open for another try.
            public void handleFoodData(final FoodData foodData) {
                Logger.debug("CourseHelper", "FoodData:" + foodData);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (foodData == null) {
                            Toast.makeText(CustomizedDietStep2Activity.this, getString(R.string.diet_personal_info_response_error), Toast.LENGTH_SHORT).show();
                        } else if (foodData.getCaloriesTotal() < 0) {
                            Toast.makeText(CustomizedDietStep2Activity.this, getString(R.string.diet_personal_info_incorrect), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // Repeats the rejection test from the posted toast, because that Runnable runs
                // later; rejected data returns here before anything is stored.
                if (foodData == null || foodData.getCaloriesTotal() < 0) {
                    dialog.dismiss();
                    return;
                }
                // Removes the four meal keys before the new food data is stored.
                PreferenceHelper.of("")
                        .removeKeys("Breakfast", "Lunch",
                                "Snacks", "Dinner");
                RecipesUserInfoCache.getInstance().setUserInfo(recipesUserInfo);
                DietManager.getInstance().updateFoodData(foodData);
                // Set before finish() so the launching activity receives code 2.
                setResult(2);
                dialog.dismiss();
                finish();
            }
        });
    }
}
