/*
 * One set of meals: breakfast, lunch, dinner and a snack, each a FoodMessage. Each meal is null
 * until set, and toString prints them in breakfast, dinner, lunch, snack order.
 */
package com.lannera.workout.exercise.http.bean;

public class Recipe {
    private FoodMessage breakfast;
    private FoodMessage dinner;
    private FoodMessage lunch;
    private FoodMessage snack;

    public FoodMessage getBreakfast() {
        return breakfast;
    }

    public void setBreakfast(FoodMessage breakfast) {
        this.breakfast = breakfast;
    }

    public FoodMessage getDinner() {
        return dinner;
    }

    public void setDinner(FoodMessage dinner) {
        this.dinner = dinner;
    }

    public FoodMessage getLunch() {
        return lunch;
    }

    public void setLunch(FoodMessage lunch) {
        this.lunch = lunch;
    }

    public FoodMessage getSnack() {
        return snack;
    }

    public void setSnack(FoodMessage snack) {
        this.snack = snack;
    }

    @Override
    public String toString() {
        return "Recipe{" +
                "breakfast=" + breakfast +
                ", dinner=" + dinner +
                ", lunch=" + lunch +
                ", snack=" + snack +
                '}';
    }
}
