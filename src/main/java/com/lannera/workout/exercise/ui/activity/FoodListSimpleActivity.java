/*
 * Lists simple foods similar to the one named by the "food_code" extra and lets the user pick a
 * replacement. loadData requests them, behind a full-screen loading dialog, with type 2, that code
 * and the cached user's target. The reply fills SimpleFoodListAdapter, and a failure inflates an
 * ErrorWidget from a ViewStub whose retry repeats the request. Tapping a food opens
 * FoodDetailSimpleActivity in replace mode with request code 1; its result 2 means the meal was
 * changed, and this list then finishes.
 */
package com.lannera.workout.exercise.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.diet.RecipesUserInfoCache;
import com.lannera.workout.exercise.http.HttpHelper;
import com.lannera.workout.exercise.http.IResponse;
import com.lannera.workout.exercise.http.bean.FoodMessage;
import com.lannera.workout.exercise.http.bean.HttpSimilarRequestBody;
import com.lannera.workout.exercise.http.bean.RecipesUserInfo;
import com.lannera.workout.exercise.http.bean.SimilarSimpleFoodData;
import com.lannera.workout.exercise.http.bean.SimpleFoodMessage;
import com.lannera.workout.exercise.tools.util.Logger;
import com.lannera.workout.exercise.tools.util.StatusBarUtils;
import com.lannera.workout.exercise.ui.adapter.SimpleFoodListAdapter;
import com.lannera.workout.exercise.ui.widget.ErrorWidget;
import com.lannera.workout.exercise.ui.widget.PickerPopups;

import java.util.ArrayList;
import java.util.List;

public class FoodListSimpleActivity extends AppCompatActivity implements View.OnClickListener, ErrorWidget.RetryListener {

    private RecyclerView recyclerView;

    private SimpleFoodListAdapter adapter;

    private TextView titleText;

    private String  title ;

    /**
     * Starts empty so tap positions always index a non-null list; replies are appended and the
     * whole list is handed to the adapter.
     */
    private List<SimpleFoodMessage> simpleFoodList = new ArrayList<>();

    /**
     * The meal being edited; it is passed on to FoodDetailSimpleActivity, which uses its diet type
     * as the storage key.
     */
    private FoodMessage foodMessage;

    private ErrorWidget errorWidget;

    private ViewStub errorStub;

    private RecipesUserInfo userInfo;

    /**
     * Kept so onRetry can resend the same request.
     */
    private String foodCode;


    public static void start(Context context, String title,String code, FoodMessage foodMessage) {
        Intent intent = new Intent(context, FoodListSimpleActivity.class);
        intent.putExtra("diet_title", title);
        intent.putExtra("food_code", code);
        intent.putExtra("food_message", foodMessage);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_list_simple);
        StatusBarUtils.setStatusBarColorCompat(this, Color.WHITE);
        initViews();
        loadData();
    }

    private void initViews() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_diet_title);
        recyclerView = (RecyclerView) findViewById(R.id.rv_food_simple);
        errorStub = (ViewStub) findViewById(R.id.net_error);
    }

    private void loadData() {
        userInfo = RecipesUserInfoCache.getInstance().getUserInfo();
        Intent intent = getIntent();
        title = intent.getStringExtra("diet_title");
        foodCode = intent.getStringExtra("food_code");
        foodMessage = (FoodMessage) intent.getExtras().getSerializable("food_message");
        titleText.setText(title);
        adapter = new SimpleFoodListAdapter(this);
        recyclerView.setAdapter(adapter);
        // The request starts after the adapter is attached so the reply can fill it directly.
        requestSimilarFoods(2, foodCode, userInfo.getTarget());
        adapter.setOnItemClickListener(new SimpleFoodListAdapter.OnSimpleFoodClickListener() {
            @Override
            public void onItemClick(int pos, String clazz) {
                // fromCardView false selects replace mode, and request code 1 matches the check in
                // onActivityResult.
                FoodDetailSimpleActivity.startForResult(FoodListSimpleActivity.this,
                        false,
                        simpleFoodList.get(pos),
                        foodMessage,
                        1);
            }
        });
    }
    private void showSimilarFoods(SimilarSimpleFoodData data) {
        // A null reply or list leaves the screen unchanged, with no message.
        if (data != null && data.getSimilarRecipe() != null) {
            simpleFoodList.addAll(data.getSimilarRecipe());
            adapter.setFoods(simpleFoodList);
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
        final Dialog dialog = PickerPopups.showFullScreenDialog(this, R.layout.dialog_customized_recipe);
        HttpHelper.getSimilarSimpleRecipesInfo(new HttpSimilarRequestBody(this, type, code, target), new IResponse() {
            @Override
            public void onSuccess(Object o) {
                showSimilarFoods((SimilarSimpleFoodData) o);
            }

            // Dismisses the dialog, then moves the view work to the UI thread. Any error widget
            // from an earlier failure is hidden first; the qualified call reaches the activity's
            // method of the same name.
            public void showSimilarFoods(final SimilarSimpleFoodData data) {
                dialog.dismiss();
                FoodListSimpleActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (errorWidget != null) {
                            errorWidget.setVisibility(View.GONE);
                        }
                        FoodListSimpleActivity.this.showSimilarFoods(data);
                    }
                });

            }

            @Override
            public void onFail(String error) {
                dialog.dismiss();
                // Logs the error before posting the error widget to the UI thread.
                Logger.log("FoodListSimpleActivity", "getSimlarFoodList onFail errorMessage:" + error);
                FoodListSimpleActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showErrorWidget();
                    }
                });
            }
        });

    }

    private void showErrorWidget() {
        // Inflated only once because a ViewStub cannot be inflated twice; later failures reuse the
        // widget.
        if (errorWidget == null) {
            errorStub.inflate();
            errorWidget = (ErrorWidget) findViewById(R.id.net_error_layout);
        }
        errorWidget.show(this);
    }

    @Override
    public void onRetry() {
        // Uses the same arguments as the first request, so a retry asks for the same list.
        requestSimilarFoods(2, foodCode, userInfo.getTarget());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // FoodDetailSimpleActivity sets result 2 after it rewrites the stored meal, so both
        // screens close together.
        if (requestCode == 1 && resultCode == 2) {
            finish();
        }

    }
}
