/*
 * Opens each diet and paywall screen through its caller's entry point and checks what it shows or
 * stores. One Gson-parsed meal with a single ingredient feeds the meal lists and recipe pages, and
 * dietSetUp() stores an empty user profile first for the screens that need one. A replace dialog
 * from DietPlanner shows that typed values come back from its getters after confirmation. The
 * paywall tests check that prices are shown and that closing leaves the result canceled.
 */
package com.lannera.workout.exercise.ui.activity;

import static com.lannera.workout.exercise.ui.activity.ScreensStartTest.follow;
import static com.lannera.workout.exercise.ui.activity.ScreensStartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.billing.BillingHelper2;
import com.lannera.workout.exercise.diet.RecipesUserInfoCache;
import com.lannera.workout.exercise.http.bean.RecipesUserInfo;
import com.lannera.workout.exercise.http.bean.FoodMessage;
import com.lannera.workout.exercise.http.bean.SimpleFoodMessage;
import com.lannera.workout.exercise.model.DietPlanner;
import com.lannera.workout.exercise.ui.widget.ConfirmDialog;
import com.lannera.workout.exercise.ui.widget.video.FoodRecordSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The diet and paywall screens, each opened the way its caller opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensDietBillingTest {

    /**
     * One 320-kcal breakfast with a single ingredient, "Oats", whose carbs of 27 are later
     * expected on the ingredient page.
     */
    private static FoodMessage food() {
        return new Gson().fromJson("{\"code\":\"f1\",\"name\":\"Oat porridge\",\"directions\":\"Boil;;Stir\","
                + "\"calories\":320,\"dietType\":\"Breakfast\",\"foodList\":[{\"code\":\"s1\",\"name\":\"Oats\","
                + "\"calories\":150,\"carbs\":27,\"fat\":3,\"protein\":5}]}", FoodMessage.class);
    }

    /**
     * A bare caller activity whose started intents follow() picks up.
     */
    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The meal pages exist once the diet setup has stored the user's data. */
    private static void dietSetUp() {
        // An empty profile is enough; the meal list tests call this before opening their screens.
        RecipesUserInfoCache.getInstance().setUserInfo(new RecipesUserInfo());
    }

    @Test
    public void dietSetupGoesFromBodyToGoals() {
        Activity diet = host();
        // Step 1 has no start method here, so it is opened with an explicit intent.
        diet.startActivity(new android.content.Intent(diet, CustomizedDietSetp1Activity.class));
        CustomizedDietSetp1Activity step1 = follow(diet, CustomizedDietSetp1Activity.class);
        // The height value ends in centimetres.
        assertTrue(text(step1, R.id.tv_user_height_value).endsWith("cm"));
        // Next on step 1 must lead straight to step 2, with its goal choices visible.
        step1.findViewById(R.id.fl_next).performClick();
        CustomizedDietStep2Activity step2 = follow(step1, CustomizedDietStep2Activity.class);
        assertTrue(step2.findViewById(R.id.rg_fitness_goal).isShown());
    }

    @Test
    public void mealAlternativesOpenWithTheMealTitle() {
        dietSetUp();
        Activity diet = host();
        FoodListActivity.startFromDiet(diet, "Breakfast", food());
        FoodListActivity list = follow(diet, FoodListActivity.class);
        assertEquals("Breakfast", text(list, R.id.tv_diet_title));
    }

    @Test
    public void recipeShowsItsStepsAndTheDoneButton() {
        Activity card = host();
        // Opened for a result from a meal card, the recipe offers the done button and shows the
        // undone area.
        FoodDetailActivity.startForResult(card, true, food(), -1);
        FoodDetailActivity detail = follow(card, FoodDetailActivity.class);
        assertEquals(detail.getString(R.string.done), text(detail, R.id.tv_modify));
        assertTrue(detail.findViewById(R.id.fl_undone).isShown());

        FoodDetailActivity.start(card, food());
        FoodDetailActivity discover = follow(card, FoodDetailActivity.class);
        // Opened through plain start(), the same screen hides its operation button.
        assertEquals(View.GONE, discover.findViewById(R.id.op_btn).getVisibility());
    }

    @Test
    public void simpleMealListAndItsFoodShowTheirNumbers() {
        dietSetUp();
        Activity card = host();
        FoodListSimpleActivity.start(card, "Breakfast", "f1", food());
        FoodListSimpleActivity list = follow(card, FoodListSimpleActivity.class);
        assertEquals("Breakfast", text(list, R.id.tv_diet_title));

        SimpleFoodMessage oats = food().getFoodList().get(0);
        // The ingredient page takes the ingredient and its meal, and shows the ingredient's name
        // and its own carbs figure.
        FoodDetailSimpleActivity.startForResult(card, true, oats, food(), -1);
        FoodDetailSimpleActivity detail = follow(card, FoodDetailSimpleActivity.class);
        assertEquals("Oats", text(detail, R.id.tv_diet_title));
        assertEquals("27", text(detail, R.id.tv_num_carb));
    }

    @Test
    public void recordFoodOpensEmptyForAMealWithNothingRecordedAndKeepsWhatIsTyped() {
        // An array, so that the anonymous callback can record that sure was pressed.
        final boolean[] sure = {false};
        FoodRecordSession dialog = new DietPlanner(host()).showReplaceDialog(food(), new ConfirmDialog.DialogCallback() {
            @Override
            public void onSure() {
                sure[0] = true;
            }

            @Override
            public void onCancel() {
            }
        });
        EditText name = dialog.findViewById(R.id.et_food_name);
        EditText kcal = dialog.findViewById(R.id.et_food_kcal);
        // Nothing has been recorded for this meal yet, so both fields open empty.
        assertEquals("", name.getText().toString());
        assertEquals("", kcal.getText().toString());
        name.setText("Apple");
        kcal.setText("95");
        dialog.findViewById(R.id.sure).performClick();
        assertTrue(sure[0]);
        // After confirming, the dialog still returns the typed name and kcal as text.
        assertEquals("Apple", dialog.getName());
        assertEquals("95", dialog.getKcal());
    }

    @Test
    public void paywallShowsItsPricesAndClosesUnpaid() {
        Activity home = host();
        // Entered through BillingHelper2 just as a caller would, with the label "A".
        BillingHelper2.showGuide(home, "A");
        BillingGuideActivity guide = follow(home, BillingGuideActivity.class);
        assertFalse(text(guide, R.id.billing_btn_price_tip_2).isEmpty());
        guide.findViewById(R.id.btn_close).performClick();
        assertTrue(guide.isFinishing());
        // Closing the paywall ends it with RESULT_CANCELED, so the caller sees no purchase.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(guide).getResultCode());
    }

    @Test
    public void retentionPaywallShowsTheWeeklyPrice() {
        Activity guide = host();
        BillingGuideSecondActivity.start(guide, "A");
        BillingGuideSecondActivity second = follow(guide, BillingGuideSecondActivity.class);
        // The retention paywall's weekly price tip must not be empty.
        assertFalse(text(second, R.id.price_tip).isEmpty());
    }
}
