/*
 * Keeps the three custom-plan choices (goal, activity level and muscle part) in memory and mirrors
 * each one into the "sp_custom_plan_data" preference store, with every setter writing its new
 * value straight through. The static helpers work on the store directly rather than on an
 * instance. getWorkoutDemand builds the request from the saved values, two boolean flags record
 * whether the plan was shown and whether the data was set, and clearPlanData resets the saved
 * choices. An instance loads its fields only once, in the constructor, so it does not see later
 * writes made by other instances or by clearPlanData.
 */
package com.lannera.workout.exercise.model.bean;

import com.lannera.workout.exercise.http.bean.WorkoutDemand;
import com.lannera.workout.exercise.tools.util.PreferenceHelper;

/**
 * Description：定制计划的Bean类
 */
public class CustomPlanData {

    //目标
    private int goal;
    //活跃度
    private int active;
    //部位
    private int musclePart;

    /**
     * Keys that were never saved read as 0, so on a fresh store goal, active and musclePart all
     * start at 0.
     */
    public CustomPlanData() {
         PreferenceHelper helper = PreferenceHelper.of("sp_custom_plan_data");
         goal = helper.getIntWithDefault("custom_plan_data_goal", 0);
         active = helper.getIntWithDefault("custom_plan_data_active", 0);
         musclePart = helper.getIntWithDefault("custom_plan_data_muscle_part", 0);
    }

    public int getGoal() {
        return goal;
    }

    public void setGoal(int goal) {
        this.goal = goal;
        PreferenceHelper.of("sp_custom_plan_data")
                .putInt2("custom_plan_data_goal", goal);
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
        PreferenceHelper.of("sp_custom_plan_data")
                .putInt2("custom_plan_data_active", active);
    }

    public int getMusclePart() {
        return musclePart;
    }

    public void setMusclePart(int musclePart) {
        this.musclePart = musclePart;
        PreferenceHelper.of("sp_custom_plan_data")
                .putInt2("custom_plan_data_muscle_part", musclePart);
    }


    /**
     * Reads the store rather than any instance fields, so it reflects the last value any setter
     * saved; musclePart is passed as its decimal text, e.g. 3 becomes "3".
     */
    public static WorkoutDemand getWorkoutDemand() {
        PreferenceHelper helper = PreferenceHelper.of("sp_custom_plan_data");
        int goal = helper.getIntWithDefault("custom_plan_data_goal", 0);
        int active = helper.getIntWithDefault("custom_plan_data_active", 0);
        int musclePart = helper.getIntWithDefault("custom_plan_data_muscle_part", 0);
        return new WorkoutDemand(goal, active, musclePart + "");
    }

    public static boolean isPlanShown() {
        return PreferenceHelper.of("sp_custom_plan_data")
                .getBooleanWithDefault("custom_plan_has_show", false);
    }

    public static void markPlanShown() {
        PreferenceHelper.of("sp_custom_plan_data")
                .putBoolean2("custom_plan_has_show", true);
    }

    public static void markDataSetSuccess() {
        PreferenceHelper.of("sp_custom_plan_data")
                .putBoolean2("custom_plan_data_set_success", true);
    }

    public static boolean isDataSetSuccess() {
        return PreferenceHelper.of("sp_custom_plan_data")
                .getBooleanWithDefault("custom_plan_data_set_success", false);
    }

    /**
     * Resets the three choices to 0 and the success flag to false, but leaves the
     * "custom_plan_has_show" flag unchanged.
     */
    public static void clearPlanData() {
        PreferenceHelper helper = PreferenceHelper.of("sp_custom_plan_data");
        helper.putInt2("custom_plan_data_goal", 0);
        helper.putInt2("custom_plan_data_active", 0);
        helper.putInt2("custom_plan_data_muscle_part", 0);
        helper.putBoolean2("custom_plan_data_set_success", false);
    }
}
