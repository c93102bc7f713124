package com.lannera.workout.exercise.http.bean;

import java.io.Serializable;

/**
 * One plain food of a simple-food meal: how many of it (foodNum) and their weight in grams.
 */
public class SimpleFoodMessage implements Serializable {

    private String code;
    private String name;
    private int calories;
    private int carbs;
    private int fat;
    private int protein;
    private int foodGram;
    private int foodNum;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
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

    public int getFoodGram() {
        return foodGram;
    }

    public int getFoodNum() {
        return foodNum;
    }
}
