/*
 * Lazily created singleton that holds the current food data in memory and persists it through
 * FoodCache. It also receives recipe results from the server as an IResponse. recipesUserInfo is
 * read once from RecipesUserInfoCache when the instance is built. loadRecipesInfo sends a request
 * only when that info exists and the user is subscribed, and the response lands in onSuccess,
 * which saves it as food data.
 */
package com.lannera.workout.exercise.diet;

import android.content.Context;
import android.util.Log;

import com.lannera.workout.exercise.billing.BillingHelper2;
import com.lannera.workout.exercise.http.HttpHelper;
import com.lannera.workout.exercise.http.IResponse;
import com.lannera.workout.exercise.http.bean.FoodData;
import com.lannera.workout.exercise.http.bean.RecipesUserInfo;
import com.lannera.workout.exercise.model.FoodCache;
import com.lannera.workout.exercise.tools.HandlerHub;

public class DietManager implements IResponse {

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile DietManager instance;
    public RecipesUserInfo recipesUserInfo;
    private Context context;
    private FoodData foodData;


    public static DietManager getInstance() {
        if (instance == null) {
            synchronized (DietManager.class) {
                if (instance == null) {
                    instance = new DietManager();
                }
            }
        }

        return instance;
    }

    private DietManager() {
        context = HandlerHub.getContext();

        recipesUserInfo = RecipesUserInfoCache.getInstance().getUserInfo();
    }


    public void updateFoodData(FoodData foodData) {
        this.foodData = foodData;
        FoodCache.saveDiet(this.foodData);
    }

    public FoodData getFoodData() {
        return foodData;
    }

    /**
     * Loads cached food data and hands it to the callback on success only; on failure the error is
     * logged and the callback is never called.
     */
    public void fetchFoodData(final IResponse<FoodData> callback) {
        FoodCache.loadDiet(new IResponse() {
            @Override
            public void onSuccess(Object data) {
                onFoodData((FoodData) data);
            }

            public void onFoodData(FoodData foodData) {
                Log.d("DietFragment", "onSuccess:" + foodData);
                DietManager.this.foodData = foodData;

                callback.onSuccess(DietManager.this.foodData);
            }

            @Override
            public void onFail(String errorMessage) {
                Log.d("DietFragment", "errorMessage:" + errorMessage);

            }
        });
    }

    /**
     * Does nothing when no user info was cached or the user is not subscribed; results arrive
     * through this object's onSuccess.
     */
    public void loadRecipesInfo() {
                if (recipesUserInfo != null) {

            if (BillingHelper2.isSubscribed()) {
                HttpHelper.getRecipesInfo(context, recipesUserInfo, this);
            }
        }
    }

    /**
     * Same cache load as fetchFoodData, but with no callback; failures leave the current foodData
     * unchanged.
     */
    public void refreshFoodData() {
        FoodCache.loadDiet(new IResponse() {
            @Override
            public void onSuccess(Object data) {
                onFoodData((FoodData) data);
            }

            public void onFoodData(FoodData foodData) {
                DietManager.this.foodData = foodData;
            }

            @Override
            public void onFail(String errorMessage) {
            }
        });
    }

    public void saveFoodData(FoodData foodData) {
        this.foodData = foodData;
        FoodCache.saveDiet(foodData);
    }

    @Override
    public void onSuccess(Object data) {
        saveFoodData((FoodData) data);
    }

    @Override
    public void onFail(String info) {
    }
}
