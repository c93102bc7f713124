/*
 * Chooses the meal to show for a meal slot from DietManager's plan, moving through the plan's
 * recipes one position per day and remembering picks in the preferences returned by
 * PreferenceHelper.get(""). getMeal advances the stored position when the day of year changes and
 * clears the stored picks. It then returns the stored meal for the slot, or takes one from the
 * recipe at the current position and stores it back as JSON. getMealKey maps a checked radio
 * button id to the slot keys getMeal reads, getMealTitle maps the same ids to display strings, and
 * showReplaceDialog opens a food record dialog.
 */
package com.lannera.workout.exercise.model;

import android.content.Context;
import android.text.TextUtils;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.diet.DietManager;
import com.lannera.workout.exercise.http.bean.FoodData;
import com.lannera.workout.exercise.http.bean.FoodMessage;
import com.lannera.workout.exercise.http.bean.Recipe;
import com.lannera.workout.exercise.tools.util.PreferenceHelper;
import com.lannera.workout.exercise.ui.widget.ConfirmDialog;
import com.lannera.workout.exercise.ui.widget.video.FoodRecordSession;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.Date;

/**
 * 饮食 规划 管理
 **/

public class DietPlanner {

  private Context context;

  public DietPlanner(Context context) {
    this.context = context;
  }

  // 根据选中的 标记 值 ，获取当前时间内 的 饮食消息数据
  public FoodMessage getMeal(final String flag) {

    // Stays null when no plan or recipe list is loaded, and is returned as is.
    FoodMessage message = null;

    FoodData foodData = DietManager.getInstance().getFoodData();
    if (foodData == null) {
      return message;
    }
    if (foodData.getRecipeList() == null) {
      return message;
    }

    Date date = new Date();
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    int currentDayInYear = calendar.get(Calendar.DAY_OF_YEAR);

    // 记录上次记录 饮食 的  年内天数
    int lastDayInYear = PreferenceHelper.get("").getInt("current_diet_date");
    // 饮食内容 以 1天 周期
    // 读取偏好，
    int current_diet_position = PreferenceHelper.get("").getInt("current_diet_position", 0);
    // Any change of day counts as a new day, so the change from the last day of a year to day 1
    // also advances the plan.
    if (currentDayInYear != lastDayInYear) {
      // 将 偏移 日期 增加一天
      current_diet_position = PreferenceHelper.get("").getInt("current_diet_position") + 1;
      PreferenceHelper.get("").putInt("current_diet_date", currentDayInYear);
      // 清除 用户 选择的 餐点
      PreferenceHelper.get("").remove("Breakfast", "Lunch", "Snacks", "Dinner");
    }
    // Wraps to the first recipe; with 7 plan days, position 7 becomes 0.
    if (current_diet_position >= foodData.getPlanDays()) {
      current_diet_position = 0;
    }
    // Written on every call so that a wrapped or advanced position persists.
    PreferenceHelper.get("").putInt("current_diet_position", current_diet_position);

    // 读取 用户 是否 替换了对应 餐点的 饮食，如果已经存在，则返回存储的数据
    String dietString = PreferenceHelper.get("").getString(flag);
    // A stored pick for this slot wins, so a replaced or earlier meal stays until the next new day
    // clears it.
    if (!TextUtils.isEmpty(dietString)) {
      message = new Gson().fromJson(dietString, FoodMessage.class);
    }
    if (message == null) {
      // An unknown flag leaves type at -1, so no recipe is read and message stays null.
      int type = -1;
      switch (flag) {
        case "Breakfast":
          type = 0;
          break;
        case "Lunch":
          type = 1;
          break;
        case "Snacks":
          type = 2;
          break;
        case "Dinner":
          type = 3;
          break;
        default:
          break;
      }
      switch (type) {
        case 0:
          message = ((Recipe) foodData.getRecipeList().get(current_diet_position)).getBreakfast();
          break;
        case 1:
          message = ((Recipe) foodData.getRecipeList().get(current_diet_position)).getLunch();
          break;
        case 2:
          message = ((Recipe) foodData.getRecipeList().get(current_diet_position)).getSnack();
          break;
        case 3:
          message = ((Recipe) foodData.getRecipeList().get(current_diet_position)).getDinner();
          break;
        default:
          break;
      }
    }
    // Caches the chosen meal under its slot key, so later calls on the same day return the same
    // content.
    String tempMessage = new Gson().toJson(message);
    PreferenceHelper.get("").putString(flag, tempMessage);
    return message;
  }

  //  传入 RadioGroup的选中位置，获取餐点 标题
  public String getMealTitle(int selectedPosition) {
    // Any unmatched id falls back to the breakfast title.
    String title = context.getString(R.string.diet_type_breakfast);
    switch (selectedPosition) {
      case R.id.rb_breakfast:
        title = context.getString(R.string.diet_type_breakfast);
        break;
      case R.id.rb_lunch:
        title = context.getString(R.string.diet_type_lunch);
        break;
      case R.id.rb_snacks:
        title = context.getString(R.string.diet_type_snacks);
        break;
      case R.id.rb_dinner:
        title = context.getString(R.string.diet_type_dinner);
        break;
      default:
        break;
    }
    return title;
  }


  // 传入 RadioGroup的选中位置，获取餐点 关键字
  public String getMealKey(int selected) {
    // Keys must match the slot names that getMeal switches on and clears; unmatched ids fall back
    // to "Breakfast".
    String key = "Breakfast";
    switch (selected) {
      case R.id.rb_breakfast:
        key = "Breakfast";
        break;
      case R.id.rb_lunch:
        key = "Lunch";
        break;
      case R.id.rb_snacks:
        key = "Snacks";
        break;
      case R.id.rb_dinner:
        key = "Dinner";
        break;
      default:
        break;
    }
    return key;
  }


  /** 替换 饮食 Dialog **/
  public FoodRecordSession showReplaceDialog(FoodMessage replaceFoodMessage, ConfirmDialog.DialogCallback dialogCallback) {
    // A new dialog is built on each call and returned so that the caller can dismiss it.
    final FoodRecordSession dialog = new FoodRecordSession(context, R.layout.dialog_recode);
    // A name or kcal not recorded yet (null) leaves its field empty.
    dialog.setFoodName(replaceFoodMessage.getRePlaceName());
    dialog.setFoodKcal(replaceFoodMessage.getReplaceKcal());
    dialog.setCallback(dialogCallback);
    dialog.show();
    return dialog;
  }
}
