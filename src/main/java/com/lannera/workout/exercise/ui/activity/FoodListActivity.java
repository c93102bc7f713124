/*
 * Lists recipes and opens FoodDetailActivity for the tapped one. Started from discover, it shows
 * the list carried in a DiscoverDietData extra with no network call. Started from the diet plan,
 * it asks the server, behind a full-screen loading dialog, for recipes similar to a FoodMessage,
 * using its classification, its code and the cached user's target. A failed request inflates an
 * ErrorWidget from a ViewStub whose retry sends the same request again. Recipes opened from the
 * plan use request code 1, and a result of 2 closes this list as well.
 */
package com.lannera.workout.exercise.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;
import android.widget.Toast;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.diet.RecipesUserInfoCache;
import com.lannera.workout.exercise.http.HttpHelper;
import com.lannera.workout.exercise.http.IResponse;
import com.lannera.workout.exercise.http.bean.DiscoverDietData;
import com.lannera.workout.exercise.http.bean.FoodMessage;
import com.lannera.workout.exercise.http.bean.HttpSimilarRequestBody;
import com.lannera.workout.exercise.http.bean.RecipesUserInfo;
import com.lannera.workout.exercise.http.bean.SimilarFoodData;
import com.lannera.workout.exercise.tools.base.BaseActivity;
import com.lannera.workout.exercise.tools.util.Logger;
import com.lannera.workout.exercise.tools.util.StatusBarUtils;
import com.lannera.workout.exercise.ui.adapter.FoodListAdapter;
import com.lannera.workout.exercise.ui.widget.ErrorWidget;
import com.lannera.workout.exercise.ui.widget.PickerPopups;

import java.util.List;

public class FoodListActivity extends BaseActivity implements View.OnClickListener, ErrorWidget.RetryListener {

    private RecyclerView recyclerView;

    private FoodListAdapter adapter;

    private TextView titleText;

    private String  title ;

    /**
     * Backs click positions. It is set from the discover data or the server reply and is the same
     * list handed to the adapter, so pos indexes it directly.
     */
    private List<FoodMessage> foodList;

    /**
     * Set only in plan mode. onRetry relies on it, which works because requests, and so the error
     * widget, happen only in that mode.
     */
    private FoodMessage foodMessage;

    /**
     * Null until the first failure inflates it from errorStub.
     */
    private ErrorWidget errorWidget;

    private ViewStub errorStub;

    private RecipesUserInfo userInfo;

    private boolean fromDiscover = false;

    /**
     * The slide-in transition is applied right after startActivity so it plays for this launch.
     */
    public static void startFromDiet(Activity activity, String title, FoodMessage foodMessage) {
        Intent intent = new Intent(activity, FoodListActivity.class);
        intent.putExtra("diet_title", title);
        intent.putExtra("food_message", foodMessage);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, android.R.anim.fade_out);
    }

    public static void startFromDiscover(Context context, DiscoverDietData data) {
        Intent intent = new Intent(context, FoodListActivity.class);
        intent.putExtra("discover_data", data);
        intent.putExtra("is_form_discover", true);
        context.startActivity(intent);
        // The transition override needs an Activity, so other contexts start without it.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, android.R.anim.fade_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diet_advice);
        StatusBarUtils.setStatusBarColorCompat(this, Color.WHITE);
        initViews();
        loadData();
    }

    private void initViews() {

        findViewById(R.id.tv_back).setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_diet_title);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        errorStub = (ViewStub) findViewById(R.id.net_error);
    }
    private void loadData() {
        userInfo = RecipesUserInfoCache.getInstance().getUserInfo();
        Intent intent = getIntent();
        fromDiscover = intent.getBooleanExtra("is_form_discover", false);
        // The adapter is attached before any data exists, so the later server reply only has to
        // add items.
        adapter = new FoodListAdapter(this);
        recyclerView.setAdapter(adapter);

        if (fromDiscover) {
            DiscoverDietData data = intent.getExtras().getParcelable("discover_data");
            title = data.getType();
            foodList = data.getDiscover();
            adapter.addFoods(foodList);
        } else {
            title = intent.getStringExtra("diet_title");
            foodMessage = (FoodMessage) intent.getExtras().getSerializable("food_message");
            // The code is sent as text, built by appending "" to it.
            requestSimilarFoods(foodMessage.getClassification(), foodMessage.getCode() + "", userInfo.getTarget());
        }

        titleText.setText(title);

        adapter.setOnItemClickListener(new FoodListAdapter.OnFoodClickListener() {
            @Override
            public void onItemClick(int pos, String clazz) {
                // Discover items open browse mode. Plan items open mode 2 with request code 1,
                // whose result 2 is handled in onActivityResult.
                if (fromDiscover) {
                    FoodDetailActivity.start(FoodListActivity.this, foodList.get(pos));
                } else {
                    FoodDetailActivity.startForResult(FoodListActivity.this, false, foodList.get(pos), 1);
                }
            }
        });
    }
    private void showSimilarFoods(SimilarFoodData data) {
        // A null reply or a missing recipe list shows a short toast and leaves the list unchanged.
        if (data != null && data.getSimilarRecipe() != null) {
            foodList = data.getSimilarRecipe();
            adapter.addFoods(foodList);
        } else {
            Toast.makeText(this, "data is null", Toast.LENGTH_SHORT).show();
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
            default:
                break;
        }
    }
    private void requestSimilarFoods(int type, String code, int target) {
        // The dialog is shown before the request and dismissed on both success and failure.
        final Dialog dialog = PickerPopups.showFullScreenDialog(this, R.layout.dialog_customized_recipe);
        HttpHelper.getSimilarRecipesInfo(new HttpSimilarRequestBody(this, type, code, target), new IResponse() {
            @Override
            public void onSuccess(Object o) {
                showSimilarFoods((SimilarFoodData) o);
            }

            // Dismisses the dialog, then posts the view work to the UI thread, where views must be
            // changed. It first hides an error widget left from an earlier failure; the qualified
            // call reaches the activity's method rather than this same-named one.
            public void showSimilarFoods(final SimilarFoodData data) {
                dialog.dismiss();
                FoodListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (errorWidget != null) {
                            errorWidget.setVisibility(View.GONE);
                        }
                        FoodListActivity.this.showSimilarFoods(data);
                    }
                });

            }

            @Override
            public void onFail(String error) {
                dialog.dismiss();
                FoodListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showErrorWidget();
                    }
                });
                Logger.log("FoodListActivity", "getSimlarFoodList onFail errorMessage:" + error);
            }
        });

    }

    private void showErrorWidget() {
        // A ViewStub can be inflated only once, so later failures reuse the same widget.
        if (errorWidget == null) {
            errorStub.inflate();
            errorWidget = (ErrorWidget) findViewById(R.id.net_error_layout);
        }
        // This activity is passed in as the RetryListener, so a retry lands in onRetry.
        errorWidget.show(this);
    }

    @Override
    public void onRetry() {
        requestSimilarFoods(foodMessage.getClassification(), foodMessage.getCode() + "", userInfo.getTarget());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // FoodDetailActivity sets result 2 in mode 2 after saving the recipe to the plan, so this
        // list closes too.
        if (requestCode == 1 && resultCode == 2) {
            finish();
        }

    }
}
