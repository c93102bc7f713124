/*
 * Serializable holder for a list of SimpleFoodMessage entries. Its accessors are named
 * getSimilarRecipe and setSimilarRecipe but read and write the similarFood field.
 */
package com.lannera.workout.exercise.http.bean;

import java.io.Serializable;
import java.util.List;

public class SimilarSimpleFoodData implements Serializable {
    private List<SimpleFoodMessage> similarFood;

    public List<SimpleFoodMessage> getSimilarRecipe() {
        return similarFood;
    }

    public void setSimilarRecipe(List<SimpleFoodMessage> similarFood) {
        this.similarFood = similarFood;
    }

    @Override
    public String toString() {
        return "SimilarFoodData{" +
                "similarRecipe=" + similarFood +
                '}';
    }
}
