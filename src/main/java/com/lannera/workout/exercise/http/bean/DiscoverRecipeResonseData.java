/*
 * Wraps the recipe discovery reply: a success code, a message and a list of DiscoverDietData,
 * filled by Gson from the whole JSON text.
 */
package com.lannera.workout.exercise.http.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * The reply frame of getRecipeDiscover, whose data is an array of DiscoverDietData.
 */
public class DiscoverRecipeResonseData {

    private int success;
    private String message;
    private List<DiscoverDietData> data;

    /**
     * Gson maps the keys success, message and data onto the fields by name. A field whose key is
     * absent keeps its default, so data stays null.
     */
    public static DiscoverRecipeResonseData fromJson(String json, Class<DiscoverDietData> dataClass) {
        return new Gson().fromJson(json, DiscoverRecipeResonseData.class);
    }

    public int getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<DiscoverDietData> getData() {
        return data;
    }
}
