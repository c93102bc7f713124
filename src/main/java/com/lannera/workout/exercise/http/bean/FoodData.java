/*
 * Response model for a diet plan: a plan length in days, integer calorie, carb, fat and protein
 * totals, and a list of Recipe entries that each hold up to four meals. The setters only store
 * values, so nothing here recomputes the totals from the recipes or checks that they agree.
 */
package com.lannera.workout.exercise.http.bean;

import java.util.List;

public class FoodData {
    private int planDays;
    private int caloriesTotal;
    private int carbsTotal;
    private int fatTotal;
    private int proteinTotal;
    /**
     * Null until set; toString prints it through each Recipe's own toString.
     */
    private List<Recipe> recipeList;

    public int getPlanDays() {
        return planDays;
    }

    public void setPlanDays(int planDays) {
        this.planDays = planDays;
    }

    public List<Recipe> getRecipeList() {
        return recipeList;
    }

    public void setRecipeList(List<Recipe> recipeList) {
        this.recipeList = recipeList;
    }

    public int getCaloriesTotal() {
        return caloriesTotal;
    }

    public void setCaloriesTotal(int caloriesTotal) {
        this.caloriesTotal = caloriesTotal;
    }

    public int getCarbsTotal() {
        return carbsTotal;
    }

    public void setCarbsTotal(int carbsTotal) {
        this.carbsTotal = carbsTotal;
    }

    public int getFatTotal() {
        return fatTotal;
    }

    public void setFatTotal(int fatTotal) {
        this.fatTotal = fatTotal;
    }

    public int getProteinTotal() {
        return proteinTotal;
    }

    public void setProteinTotal(int proteinTotal) {
        this.proteinTotal = proteinTotal;
    }

    @Override
    public String toString() {
        return "FoodData{" +
                "planDays=" + planDays +
                ", caloriesTotal=" + caloriesTotal +
                ", carbsTotal=" + carbsTotal +
                ", fatTotal=" + fatTotal +
                ", proteinTotal=" + proteinTotal +
                ", recipeList=" + recipeList +
                '}';
    }
}
