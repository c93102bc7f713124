package com.lannera.workout.exercise.http.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One dish of the diet plan. A simple food is a set of plain foods (foodList) rather than a recipe.
 * status is 0 while untouched, 1 when not eaten and 2 when eaten; dietType, status and the
 * replacement name and kcal are set by the app, the rest comes from the server.
 */
public class FoodMessage implements Serializable {

    private String code;
    private String name;
    private String preview;
    private String directions;
    private String ingredients;
    private int classification;
    private int calories;
    private int carbs;
    private int fat;
    private int protein;
    private int cookingTime;
    private List<SimpleFoodMessage> foodList;

    private int status;
    private String dietType;
    private String rePlaceName;
    private String replaceKcal;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getPreview() {
        return preview;
    }

    /** The cooking steps, separated by ";;". */
    public String getDirections() {
        return directions;
    }

    public String getIngredients() {
        return ingredients;
    }

    public int getClassification() {
        return classification;
    }

    public int getCalories() {
        return calories;
    }

    public int getCarbs() {
        return carbs;
    }

    public int getFat() {
        return fat;
    }

    public int getProtein() {
        return protein;
    }

    public int getCookingTime() {
        return cookingTime;
    }

    public boolean isSimpleFood() {
        return foodList != null && !foodList.isEmpty();
    }

    public List<SimpleFoodMessage> getFoodList() {
        return foodList;
    }

    public void setFoodList(List<SimpleFoodMessage> foodList) {
        this.foodList = foodList;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDietType() {
        return dietType;
    }

    public void setDietType(String dietType) {
        this.dietType = dietType;
    }

    public String getRePlaceName() {
        return rePlaceName;
    }

    public void setRePlaceName(String rePlaceName) {
        this.rePlaceName = rePlaceName;
    }

    public String getReplaceKcal() {
        return replaceKcal;
    }

    public void setReplaceKcal(String replaceKcal) {
        this.replaceKcal = replaceKcal;
    }
}
