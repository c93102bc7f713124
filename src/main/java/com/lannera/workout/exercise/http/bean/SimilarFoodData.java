/*
 * Serializable holder for a list of similar FoodMessage recipes. The getter returns the stored
 * list itself, and a null list stays null.
 */
package com.lannera.workout.exercise.http.bean;

import java.io.Serializable;
import java.util.List;

public class SimilarFoodData implements Serializable {
    private List<FoodMessage> similarRecipe;

    public List<FoodMessage> getSimilarRecipe() {
        return similarRecipe;
    }

    public void setSimilarRecipe(List<FoodMessage> similarRecipe) {
        this.similarRecipe = similarRecipe;
    }

    @Override
    public String toString() {
        return "SimilarFoodData{" +
                "similarRecipe=" + similarRecipe +
                '}';
    }
}
