/*
 * Shows one recipe from the "food_message" extra: Glide loads its preview into the collapsing
 * header, and its directions, split on ";;", fill a FoodMessageAdapter list. The "type_arg" extra
 * picks the mode. Mode 1 lets the user mark the meal done or undone. Mode 2 stores the recipe
 * under DietPlanFragment.dietType and returns result 2. Mode 3 is a browse view that, for users
 * without a subscription, reveals a billing guide once the app bar collapses past
 * computeBillingThreshold. While the guide is visible, the scroll listener keeps the "how to make"
 * header from passing above it and, once, grows the list's bottom margin so the steps can scroll
 * clear of it.
 */
package com.lannera.workout.exercise.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.analytics.StatisticsReporter;
import com.lannera.workout.exercise.billing.BillingHelper2;
import com.lannera.workout.exercise.http.bean.FoodMessage;
import com.lannera.workout.exercise.tools.base.BaseActivity;
import com.lannera.workout.exercise.tools.util.PreferenceHelper;
import com.lannera.workout.exercise.tools.util.StatusBarUtils;
import com.lannera.workout.exercise.ui.adapter.FoodMessageAdapter;
import com.lannera.workout.exercise.ui.course.DietPlanFragment;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

public class FoodDetailActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener {

    /**
     * Created in loadData; the scroll listener reads its header and footer views to measure screen
     * positions.
     */
    private FoodMessageAdapter adapter;

    private FoodMessage foodMessage;

    private RecyclerView recyclerView;

    private ImageView headerImage;

    private View undoneView;

    private TextView modifyText;

    /**
     * Mode from "type_arg": 1 and 2 come from startForResult, 3 from start; it decides footer
     * height, what fl_modify does and whether the billing guide can appear.
     */
    private int typeArg;

    private View billingGuideView;

    private AppBarLayout appBar;

    private RecyclerView.OnScrollListener scrollListener;

    /**
     * Looked up from the adapter's header view the first time the scroll listener needs it, then
     * reused.
     */
    private TextView howToMakeText;

    private View billBackground;

    /**
     * Set once the bottom margin has been grown, so onScrollStateChanged adds the extra margin at
     * most once per activity.
     */
    private boolean guideShown;

    /**
     * A true type maps to mode 1 and false to mode 2. From a non-Activity context no result can
     * come back, so the screen is started plainly and needs FLAG_ACTIVITY_NEW_TASK to have a task
     * to run in.
     */
    public static void startForResult(Context context, boolean type, FoodMessage message, int requestCode) {
        Intent intent = new Intent(context, FoodDetailActivity.class);
        int typeArg = 1 ;
        if (!type) {
            typeArg = 2 ;
        }
        intent.putExtra("type_arg", typeArg);
        intent.putExtra("food_message", message);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Opens browse mode 3 without expecting a result; FLAG_ACTIVITY_NEW_TASK is added only when
     * the context is not an Activity.
     */
    public static void start(Context context, FoodMessage message) {
        Intent intent = new Intent(context, FoodDetailActivity.class);
        intent.putExtra("type_arg", 3);
        intent.putExtra("food_message", message);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_detail_new);
        // initViews must run first because loadData writes into the views it finds, and the
        // adapter the scroll listener reads is only attached in loadData.
        initViews();
        loadData();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.fl_modify).setOnClickListener(this);
        findViewById(R.id.vip_btn).setOnClickListener(this);
        headerImage = (ImageView) findViewById(R.id.scrolling_header);
        undoneView = findViewById(R.id.fl_undone);
        undoneView.setOnClickListener(this);
        modifyText = (TextView) findViewById(R.id.tv_modify);
        billingGuideView = findViewById(R.id.billing_guide);
        billBackground = findViewById(R.id.view_bill_bg);
        appBar = (AppBarLayout) findViewById(R.id.appbar);
        Toolbar  toolbar = (Toolbar) findViewById(R.id.toolbar);
        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_layout);
        // An empty title keeps the collapsing layout from drawing text over the header image.
        collapsingToolbar.setTitle("");
        StatusBarUtils.setToolbarStatusBar(this, appBar, collapsingToolbar, toolbar, Color.WHITE);
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Once the list reaches its end, grow the bottom margin so the steps can clear the billing guide
                if (!guideShown && isScrolledToEnd(recyclerView)) {
                    // The margin is only grown while the guide is visible; otherwise guideShown
                    // stays false and the check repeats on later scroll stops.
                    if (billingGuideView.getVisibility() == View.VISIBLE) {
                        guideShown = true;
                        if (howToMakeText == null) {
                            howToMakeText = (TextView) adapter.getHeaderView().findViewById(R.id.tv_howtomake);
                        }
                        // getLocationOnScreen gives the top-left corner, so these values are the
                        // screen y of the header text's top, the guide background's top and the
                        // footer's top.
                        final int[] location =new int[2];
                        howToMakeText.getLocationOnScreen(location);
                        final int bottom = location[1];
                        final int[] loc2 =new int[2];
                        billBackground.getLocationOnScreen(loc2);
                        final int top = loc2[1];

                        final int[] footerLoc =new int[2];
                        adapter.getFooterView().getLocationOnScreen(footerLoc);
                        final int footerTop = footerLoc[1];
                        if (isScrolledToEnd(recyclerView)) {
                            // Applies only when the text sits below the guide's top. Example: text
                            // y 900, guide y 800, footer y 1500, text height 60 gives offset =
                            // -(1500-900)+800+60+20 = 280, so the bottom margin grows by 280 px.
                            if (bottom > top) {
                                int offset = -(footerTop - bottom) + top + howToMakeText.getHeight() + 20 ;
                                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
                                lp.bottomMargin = lp.bottomMargin + offset;
                                recyclerView.setLayoutParams(lp);
                            }

                        }
                    }
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                synchronized (this) {
                    if (billingGuideView.getVisibility() == View.VISIBLE) {
                        if (howToMakeText == null) {
                            howToMakeText = (TextView) adapter.getHeaderView().findViewById(R.id.tv_howtomake);
                        }
                        final int[] location =new int[2];
                        howToMakeText.getLocationOnScreen(location);
                        final int bottom = location[1];
                        final int[] loc2 =new int[2];
                        billBackground.getLocationOnScreen(loc2);
                        final int top = loc2[1];
                        // Negative when the text has moved above the guide background's top.
                        // Example: text y 700 and guide y 800 give -100, and scrollBy(0, -100)
                        // scrolls back so the text lines up with the guide top again.
                        int distance = bottom - top;
                        // Do not let the "how to make" header scroll above the billing guide
                        if (distance < 0) {
                            recyclerView.scrollBy(0, distance);
                        }

                    }
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }

    private void loadData() {
        // start and startForResult always put both extras; a missing type_arg falls back to mode
        // 1.
        foodMessage = (FoodMessage) getIntent().getExtras().getSerializable("food_message");
        typeArg = getIntent().getIntExtra("type_arg", 1);

        Glide.with(this).load(foodMessage.getPreview()).placeholder(R.drawable.white_bg).error(R.drawable.white_bg).into(headerImage);
        ArrayList<String> strings = new ArrayList<>();
        // Steps are joined by ";;" in one string, so "Boil;;Drain" becomes two items; empty or
        // null directions leave the list empty.
        if(!TextUtils.isEmpty(foodMessage.getDirections())) {
            String[] directions = foodMessage.getDirections().split(";;");
            if(directions!=null && directions.length >0) strings = new ArrayList<String>(Arrays.asList(directions));
        }

        adapter = new FoodMessageAdapter<String>(this, strings, foodMessage);

        // Mode 1 shows the undone button and relabels the modify button as done; mode 2 keeps the
        // layout defaults.
        if (typeArg == 1) {
            adapter.setFooterHeight(120);
            undoneView.setVisibility(View.VISIBLE);
            modifyText.setText(getString(R.string.done));
        } else if (typeArg == 3){
            // Browse mode reports the open and hides the op button. It registers the offset
            // listener only for non-subscribers, so subscribers never get the guide shown.
            StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_discover_click_dietcard", "", "", "", "", foodMessage.getName());
            findViewById(R.id.op_btn).setVisibility(View.GONE);
            adapter.setFooterHeight(20);
            if (!BillingHelper2.isSubscribed()) {
                appBar.addOnOffsetChangedListener(this);
            }
        }
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The guide is made INVISIBLE in modes 1 and 2, and in mode 3 once the user is subscribed,
        // for example after returning from BillingGuideActivity; otherwise it keeps whatever
        // onOffsetChanged set.
        if (typeArg == 3) {
            if (BillingHelper2.isSubscribed()) {
                billingGuideView.setVisibility(View.INVISIBLE);
            }
        } else {
            billingGuideView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Mode 1 saves the meal as done (status 2) under its own diet type. Mode 2 stores the
            // whole recipe under DietPlanFragment.dietType and sets result 2, which makes
            // FoodListActivity finish too. Mode 3 only closes.
            case R.id.fl_modify:
                if (typeArg == 1) {
                    StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_diet_click_donediet", "", "", "", "", foodMessage.getName());
                    foodMessage.setStatus(2);
                    PreferenceHelper.of("").putString2(foodMessage.getDietType(), new Gson().toJson(foodMessage));
                } else if (typeArg == 2) {
                    setResult(2);
                    PreferenceHelper.of("").putString2(DietPlanFragment.dietType, new Gson().toJson(foodMessage));
                }
                break;
            // Status 1 marks the meal undone and saves it under the same key mode 1 uses.
            case R.id.fl_undone:
                foodMessage.setStatus(1);
                StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_diet_click_undonediet", "", "", "", "", foodMessage.getName());
                PreferenceHelper.of("").putString2(foodMessage.getDietType(), new Gson().toJson(foodMessage));
                break;
            case R.id.vip_btn:
                StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_discoverrecipe_click_vip");
                // Returns instead of breaking so this screen stays open beneath the billing guide;
                // every other click, including back, reaches finish().
                BillingGuideActivity.start(this, "A");
                return;
            default:
                break;
        }
        finish();
    }

    /**
     * The threshold is the image height minus the action bar height, the image margin and the
     * system status bar height. The status bar height is looked up by name and counts as 0 if it
     * is absent.
     */
    private float computeBillingThreshold() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        float threshold = getResources().getDimension(R.dimen.food_detail_image_height) - getResources().getDimension(R.dimen.action_bar_height)
                - getResources().getDimension(R.dimen.food_detail_image_margin)
                - statusBarHeight;

        return threshold;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        if (billingGuideView.getVisibility() != View.VISIBLE) {
            if (offset <= 1.0f - computeBillingThreshold()) {
                StatisticsReporter.getInstance().uploadBehaviorImmediately("f000_discoverrecipe_show_vip");
                billingGuideView.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * True when the visible extent plus the scroll offset reaches the full scroll range, so
     * nothing is left below; a null view counts as not at the end.
     */
    protected boolean isScrolledToEnd(final RecyclerView recyclerView) {
        return recyclerView != null &&
                recyclerView.computeVerticalScrollExtent() +
                        recyclerView.computeVerticalScrollOffset() >=
                        recyclerView.computeVerticalScrollRange();
    }

}
