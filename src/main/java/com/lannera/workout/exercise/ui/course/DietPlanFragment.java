/*
 * Shows the diet tab: it picks one of three layouts from subscription state and cached recipe user
 * info, shows daily nutrition totals, and shows the selected meal with its recorded replacement
 * food. onResume chooses the layout and calls loadFoodData, which fills the totals and then calls
 * updateMealView for the meal chosen in the radio group. Record-food dialog callbacks (onSure,
 * onDone, onUndone) change the shared foodMessage and save it as JSON under the current dietType
 * key. The introduce view autoplays only while three flags (user-visible, page-active, resumed)
 * are all true, and each flag change re-applies that rule.
 */
package com.lannera.workout.exercise.ui.course;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.analytics.StatisticsReporter;
import com.lannera.workout.exercise.billing.BillingHelper2;
import com.lannera.workout.exercise.diet.DietManager;
import com.lannera.workout.exercise.diet.RecipesUserInfoCache;
import com.lannera.workout.exercise.database.CustomDietStore;
import com.lannera.workout.exercise.event.DietStatusChangeEvent;
import com.lannera.workout.exercise.http.IResponse;
import com.lannera.workout.exercise.http.bean.FoodData;
import com.lannera.workout.exercise.http.bean.FoodMessage;
import com.lannera.workout.exercise.http.bean.RecipesUserInfo;
import com.lannera.workout.exercise.model.DietPlanner;
import com.lannera.workout.exercise.model.bean.MyCustomizedDietBean;
import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.base.BaseFragment;
import com.lannera.workout.exercise.tools.util.Logger;
import com.lannera.workout.exercise.tools.util.NetworkUtils;
import com.lannera.workout.exercise.tools.util.PreferenceHelper;
import com.lannera.workout.exercise.ui.activity.CustomizedDietSetp1Activity;
import com.lannera.workout.exercise.ui.activity.FoodListActivity;
import com.lannera.workout.exercise.ui.activity.MainActivity;
import com.lannera.workout.exercise.ui.widget.ConfirmDialog;
import com.lannera.workout.exercise.ui.widget.ErrorWidget;
import com.lannera.workout.exercise.ui.widget.MyDietCardView;
import com.lannera.workout.exercise.ui.widget.MyDietSimpleCardView;
import com.lannera.workout.exercise.ui.widget.billing.BillingDietLayout;
import com.lannera.workout.exercise.ui.widget.diet.DietIntroducePhotoView;
import com.lannera.workout.exercise.ui.widget.training.FitInfoItemWidget;
import com.lannera.workout.exercise.ui.widget.video.FoodRecordSession;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DietPlanFragment extends BaseFragment implements
		AppBarLayout.OnOffsetChangedListener,
		View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		MainActivity.TabPage, MyDietCardView.OnDietActionListener, ConfirmDialog.DialogCallback {

	/**
	 * Static, so the selected meal key is shared by every instance and outlives this fragment;
	 * onActivityCreated resets it to "Breakfast" to match the default dietTypeName.
	 */
	public static String dietType = "Breakfast";

	private FoodData foodData;
	private RecipesUserInfo userInfo;
	private DietIntroducePhotoView introduceView;
	private boolean isUserVisible;
	private boolean isPageActive;
	private boolean isResumed;
	private RadioButton breakfastButton;
	private RadioButton lunchButton;
	private RadioButton snacksButton;
	private RadioButton dinnerButton;
	private View guideLayout;
	private View infoGuideLayout;
	private View dietLayout;
	private BillingDietLayout billingGuideLayout;
	private TextView kcalTotalView;
	private TextView fatTotalView;
	private TextView proteinTotalView;
	private TextView carbTotalView;
	private MyDietCardView myDietCardView;
	private MyDietSimpleCardView myDietSimpleCardView;
	private ViewStub netErrorStub;
	private ErrorWidget netErrorWidget;
	private View errorSpace;
	private View rootView;
	/**
	 * Meal shown for the current dietType; the click handlers and dialog callbacks read or change
	 * this object.
	 */
	private FoodMessage foodMessage;
	/**
	 * Returned by the replace dialog in onClick and read later in onSure, so onSure depends on
	 * that click having happened first.
	 */
	private FoodRecordSession foodRecordSession;
	private CardView recordFoodCard;
	private FitInfoItemWidget recordNameWidget;
	private FitInfoItemWidget recordKcalWidget;
	private View recordView;
	private ImageView recipeView;
	private CustomDietStore customDietStore;
	private String dietTypeName;
	private DietPlanner dietModel;
	private ImageView backgroundImage;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is built and the bus registered here, while onDestroy does the unregister.
		rootView = inflater.inflate(R.layout.fragment_diet_plan, container, false);
		bindViews(rootView);
		EventBus.getDefault().register(this);
		return rootView;
	}

	private void bindViews(View view) {
		guideLayout = view.findViewById(R.id.diet_guide_layout);
		infoGuideLayout = view.findViewById(R.id.diet_info_guide_layout);
		dietLayout = view.findViewById(R.id.diet_layout);
		billingGuideLayout = view.findViewById(R.id.diet_guide_layout);
		kcalTotalView = view.findViewById(R.id.tv_kcal_total);
		fatTotalView = view.findViewById(R.id.tv_fat_total);
		proteinTotalView = view.findViewById(R.id.tv_protein_total);
		carbTotalView = view.findViewById(R.id.tv_carb_total);
		myDietCardView = view.findViewById(R.id.my_diet_cardview);
		// Both meal cards report actions back to this fragment through the MyDietCardView listener
		// interface.
		myDietCardView.setBtnClickListener(this);
		myDietCardView.setmIsFromDietPage(true);
		myDietSimpleCardView = view.findViewById(R.id.my_diet_simple_cardview);
		myDietSimpleCardView.setmIsFromDietPage(true);
		myDietSimpleCardView.setBtnClickListener(this);
		recipeView = view.findViewById(R.id.tv_recipe);
		recipeView.setOnClickListener(this);
		recordFoodCard = view.findViewById(R.id.card_recode_food);
		recordNameWidget = view.findViewById(R.id.tv_recode_name);
		recordKcalWidget = view.findViewById(R.id.tv_recode_kcal);
		recordView = view.findViewById(R.id.tv_recode);
		// Meal selection is driven only by this group's checked-change callback; the group itself
		// is not kept in a field.
		RadioGroup radioGroup = view.findViewById(R.id.rg_diet_type);
		radioGroup.setOnCheckedChangeListener(this);
		// Kept as a stub so the error layout is inflated only when onResume first finds no
		// network.
		netErrorStub = view.findViewById(R.id.net_error);
		errorSpace = view.findViewById(R.id.error_space);
		recordFoodCard.setOnClickListener(this);
		recordView.setOnClickListener(this);
		introduceView = view.findViewById(R.id.introduce_view);
		breakfastButton = view.findViewById(R.id.rb_breakfast);
		lunchButton = view.findViewById(R.id.rb_lunch);
		snacksButton = view.findViewById(R.id.rb_snacks);
		dinnerButton = view.findViewById(R.id.rb_dinner);
	}

	/**
	 * Called from outside with the activity's background image; updateBackground runs at once so
	 * the image matches the current state before any paging.
	 */
	public void setupBackgroundPager(ImageView backgroundImage, ViewPager viewPager) {
		this.backgroundImage = backgroundImage;
		updateBackground();

		// Fade the background image out while paging away from the first page
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Position 0 with offset 0.3 gives alpha 0.7, fading the image as the second page
				// slides in; between later pages alpha equals the offset.
				if (position == 0) {
					DietPlanFragment.this.backgroundImage.setAlpha(1.0f - positionOffset);
				} else {
					DietPlanFragment.this.backgroundImage.setAlpha(positionOffset);
				}
			}

			@Override
			public void onPageSelected(int position) {
				// Snaps alpha to fully shown or hidden once a page settles, so no partial fade
				// remains after scrolling.
				if (position == 0) {
					DietPlanFragment.this.backgroundImage.setAlpha(1.0f);
				} else {
					DietPlanFragment.this.backgroundImage.setAlpha(0.0f);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Defaults to breakfast before any radio change so the first updateMealView has both a
		// title and a key.
		dietTypeName = getString(R.string.diet_type_breakfast);
		dietType = "Breakfast";
		dietModel = new DietPlanner(getActivity());
		customDietStore = new CustomDietStore(getActivity());

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isUserVisible = isVisibleToUser;
		if (introduceView != null) {
			introduceView.setAutoPlay(isUserVisible && isPageActive && isResumed);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e("dietplan", "DietPlanFragment onResume");
		isResumed = true;
		// Autoplay turns on only when this page is visible to the user, marked active by
		// setDietPageVisible, and resumed.
		introduceView.setAutoPlay(isUserVisible && isPageActive && isResumed);

		if (rootView != null) {
			// Re-read on every resume so finishing the profile steps elsewhere switches the layout
			// when the user returns.
			userInfo = RecipesUserInfoCache.getInstance().getUserInfo();
			updateBackground();
			// Three states: no subscription shows the billing guide, subscribed without user info
			// shows the info guide, and subscribed with info shows the diet itself.
			if (!BillingHelper2.isSubscribed()) {
				guideLayout.setVisibility(View.VISIBLE);
				infoGuideLayout.setVisibility(View.GONE);
				dietLayout.setVisibility(View.GONE);
				// The callback runs after a purchase attempt; the step-1 activity opens only on
				// success and only when the checked preference string is empty.
				billingGuideLayout.setBilling(BillingHelper2.getInstance(getActivity()), new BillingHelper2.ResultCallback() {
					@Override
					public void onResult(boolean success) {
						Logger.debug("IabHelper", "是否购买成功：" + success);
						//支付成功后，如果当前并未填写个人信息
						//自动跳转到个人信息编辑页面
						if (success && TextUtils.isEmpty(PreferenceHelper.of("").getString("recipes\uff3fuser\uff3finfo"))) {
							startActivity(new Intent(getActivity(), CustomizedDietSetp1Activity.class));
						}
					}
				});
			} else {
				if (userInfo == null) {
					// The start button lives inside the info guide, so its listener is set only on
					// the path that shows that guide.
					rootView.findViewById(R.id.start_customized_diet_btn).setOnClickListener(this);
					guideLayout.setVisibility(View.GONE);
					infoGuideLayout.setVisibility(View.VISIBLE);
					dietLayout.setVisibility(View.GONE);
				} else {
					dietLayout.setVisibility(View.VISIBLE);
					guideLayout.setVisibility(View.GONE);
					infoGuideLayout.setVisibility(View.GONE);
					// Runs before the network check, so cached food data can still appear while
					// offline.
					loadFoodData();
					if (!NetworkUtils.isConnected(HandlerHub.getContext())) {
						// A ViewStub can be inflated once, so later offline resumes only make the
						// already inflated widget visible again.
						if (netErrorWidget == null) {
							netErrorStub.inflate();
							netErrorWidget = rootView.findViewById(R.id.net_error_layout);
						} else {
							netErrorWidget.setVisibility(View.VISIBLE);
						}
						errorSpace.setVisibility(View.VISIBLE);
						netErrorWidget.showError();

					} else {
						// The error views exist only after an offline resume, so there is nothing
						// to hide before the first inflate.
						if (netErrorWidget != null) {
							netErrorWidget.setVisibility(View.GONE);
							errorSpace.setVisibility(View.GONE);
						}
					}
				}
			}

		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cleared in onStop rather than onPause, so autoplay continues while the fragment is
		// paused but still started.
		isResumed = false;
		introduceView.setAutoPlay(isUserVisible && isPageActive && isResumed);
	}

	/**
	 * Shows the background only for subscribers who have not yet given user info, the same state
	 * in which onResume shows the info guide.
	 */
	private void updateBackground() {
		if(backgroundImage != null) {
			if(!BillingHelper2.isSubscribed()) {
				backgroundImage.setVisibility(View.GONE);
			} else if(userInfo == null) {
				backgroundImage.setVisibility(View.VISIBLE);
				backgroundImage.setImageResource(R.drawable.bg_diet);
			} else {
				backgroundImage.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Uses DietManager's cached data if present, otherwise fetches it asynchronously; onFail does
	 * nothing, so the totals keep their previous text on failure.
	 */
	private void loadFoodData() {
		foodData = DietManager.getInstance().getFoodData();
		Log.d("DietFragment", "mFoodData：" + foodData);
		if (foodData != null) {
			showFoodData();
		} else {
			DietManager.getInstance().fetchFoodData(new IResponse<FoodData>() {
				@Override
				public void onSuccess( FoodData result) {
					Log.d("DietFragment", "foodData：" + result);
					if (result != null) {
						foodData = result;
						showFoodData();
					}
				}

				@Override
				public void onFail(String err) {

				}
			});
		}

		// Button labels are re-applied on every load, whether the data came from the cache or is
		// still being fetched.
		breakfastButton.setText(getString(R.string.diet_type_breakfast));
		lunchButton.setText(getString(R.string.diet_type_lunch));
		snacksButton.setText(getString(R.string.diet_type_snacks));
		dinnerButton.setText(getString(R.string.diet_type_dinner));
	}

	private void showFoodData() {
		kcalTotalView.setText(String.valueOf(foodData.getCaloriesTotal()));
		fatTotalView.setText(String.valueOf(foodData.getFatTotal()));
		proteinTotalView.setText(String.valueOf(foodData.getProteinTotal()));
		carbTotalView.setText(String.valueOf(foodData.getCarbsTotal()));
		updateMealView(dietTypeName);
	}

	/**
	 * Delivered on the main thread, so the meal views can be changed directly; it redraws the
	 * currently selected meal.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDietStatusChangeEvent(DietStatusChangeEvent event) {
		updateMealView(dietTypeName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.card_recode_food:
			case R.id.tv_recode:
				StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_diet_click_recorddiet");
				// The session is kept so onSure can read the name and kcal the user entered.
				foodRecordSession = dietModel.showReplaceDialog(foodMessage, this);
				break;
			case R.id.tv_recipe:
				StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_diet_click_modifydiet");
				// Passes the displayed meal title and current meal so the food list can edit that
				// meal.
				FoodListActivity.startFromDiet(getActivity(), dietTypeName, foodMessage);
				break;
			case R.id.start_customized_diet_btn:
				StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_diet_click_getdiet");
				startActivity(new Intent(getActivity(), CustomizedDietSetp1Activity.class));
				break;
		}
	}

	private void updateMealView(String dietName) {
		// Hidden first so the recipe button appears only when a full, non-simple meal is bound
		// below.
		recipeView.setVisibility(View.GONE);
		// With no recipes it returns before touching the cards, so they keep whatever state they
		// had.
		if (foodData == null || foodData.getRecipeList() == null || foodData.getRecipeList().size() == 0) {
			return;
		}
		// The meal is looked up by the static key, while dietName is only the display title passed
		// to the cards.
		foodMessage = dietModel.getMeal(dietType);
		if (foodMessage == null) {
			recordFoodCard.setVisibility(View.GONE);
			recordView.setVisibility(View.GONE);
			myDietCardView.setVisibility(View.GONE);
			myDietSimpleCardView.setVisibility(View.GONE);
			return;
		}
		// Only one of the two cards is hidden on each branch; the bound card's own visibility is
		// not set here.
		if (foodMessage.isSimpleFood()) {
			myDietSimpleCardView.bindFood(foodMessage);
			myDietSimpleCardView.setmDietType(dietName);
			myDietCardView.setVisibility(View.GONE);
		} else {
			recipeView.setVisibility(View.VISIBLE);
			myDietCardView.bindFood(foodMessage);
			myDietCardView.setmDietType(dietName);
			myDietSimpleCardView.setVisibility(View.GONE);
		}
		// Stores the key on the meal so it goes into the JSON that the dialog callbacks save under
		// the same key.
		foodMessage.setDietType(dietType);
		// status 2: meal finished, status 1: meal not eaten, may be replaced by a recorded food
		if (foodMessage.getStatus() == 2) {
			recordView.setVisibility(View.GONE);
			recordFoodCard.setVisibility(View.GONE);
		} else if (foodMessage.getStatus() == 1) {
			// A replacement counts as recorded only when both name and kcal are non-empty;
			// otherwise the record prompt is offered instead of the card.
			if (TextUtils.isEmpty(foodMessage.getRePlaceName()) || TextUtils.isEmpty(foodMessage.getReplaceKcal())) {
				recordView.setVisibility(View.VISIBLE);
				recordFoodCard.setVisibility(View.GONE);
			} else {
				recordFoodCard.setVisibility(View.VISIBLE);
				recordView.setVisibility(View.GONE);
				recordNameWidget.setTitle(foodMessage.getRePlaceName());
				recordKcalWidget.setTitle(foodMessage.getReplaceKcal() + " Kcal");
			}
		} else {
			recordView.setVisibility(View.GONE);
			recordFoodCard.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Sets the page-active flag from the host and re-applies the same three-flag autoplay rule.
	 */
	public void setDietPageVisible(boolean visible) {
		isPageActive = visible;
		if(introduceView != null) {
			introduceView.setAutoPlay(isUserVisible && isPageActive && isResumed);
		}
	}

	@Override
	public void onSure() {
		// Uses foodRecordSession from the earlier record click, and foodMessage from the last
		// updateMealView.
		StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_diet_click_finishrecord", "", "", "", "", foodRecordSession.getKcal());
		recordNameWidget.setTitle(foodRecordSession.getName());
		recordKcalWidget.setTitle( foodRecordSession.getKcal() + " " + getString(R.string.kcal));
		recordFoodCard.setVisibility(View.VISIBLE);
		recordView.setVisibility(View.GONE);
		foodMessage.setRePlaceName(foodRecordSession.getName());
		foodMessage.setReplaceKcal(foodRecordSession.getKcal());
		// Saves the whole meal as JSON under the current meal key, so the replacement is kept
		// across restarts; a history row with the current time is then inserted.
		PreferenceHelper.of("").putString(dietType, new Gson().toJson(foodMessage));

		MyCustomizedDietBean customizedDietBean = new MyCustomizedDietBean(foodMessage.getRePlaceName(), foodMessage.getReplaceKcal(), System.currentTimeMillis());
		customDietStore.insert(customizedDietBean);
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onUndone() {
		// Marks the meal not eaten again and shows the record prompt; the saved JSON keeps any
		// earlier replacement name and kcal.
		recordView.setVisibility(View.VISIBLE);
		foodMessage.setStatus(1);
		PreferenceHelper.of("").putString(dietType, new Gson().toJson(foodMessage));
	}

	@Override
	public void onDone() {
		// Only saves the finished status; the record views stay as they are until the next
		// updateMealView.
		foodMessage.setStatus(2);
		PreferenceHelper.of("").putString(dietType, new Gson().toJson(foodMessage));
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Both the title and the key come from the checked radio id, so dietTypeName and dietType
		// always change together.
		dietTypeName = dietModel.getMealTitle(checkedId);
		dietType = dietModel.getMealKey(checkedId);
		updateMealView(dietTypeName);
	}

	@Override
	public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
		// The offset is zero or negative as the app bar collapses, so an offset of -120 gives
		// translation 120, keeping the error widget in place on screen.
		if (netErrorWidget != null && netErrorWidget.getVisibility() == View.VISIBLE) netErrorWidget.setTranslationY(-i);
	}

	@Override
	public void onTabShown() {
	}

	@Override
	public void onTabResumed() {
		// Refreshes only when the full diet layout is shown, which means the user is subscribed
		// and has user info.
		if (dietLayout != null && dietLayout.getVisibility() == View.VISIBLE) {
			updateMealView(dietTypeName);
		}
	}
}
