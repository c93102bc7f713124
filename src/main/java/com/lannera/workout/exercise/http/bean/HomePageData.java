/*
 * Home page response model read through Gson: an audio resource URL and size, a course category
 * list and a training camp list. The two audio fields have getters but no setters, so only
 * deserialization fills them.
 */
package com.lannera.workout.exercise.http.bean;

import com.lannera.workout.exercise.model.bean.CourseCategoryInfo;
import com.lannera.workout.exercise.model.bean.TrainCamp;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomePageData {
    /**
     * Gson accepts either publicAudioUrl or publicAudioResourceUrl from the JSON and writes
     * publicAudioUrl when serializing.
     */
    @SerializedName(value = "publicAudioUrl", alternate = "publicAudioResourceUrl")
    private String publicAudioUrl;
    /**
     * Stays 0 when neither size key is present in the JSON.
     */
    @SerializedName(value = "publicAudioSize", alternate = "publicAudioResourceSize")
    private int publicAudioSize;

    private List<CourseCategoryInfo> homePageList;
    @SerializedName(value = "trainingCampList")
    private List<TrainCamp> trainingCampList;

    public List<TrainCamp> getTrainingCampList() {
        return trainingCampList;
    }

    public void setTrainingCampList(List<TrainCamp> trainingCampList) {
        this.trainingCampList = trainingCampList;
    }

    /**
     * Returns the value read from either URL key.
     */
    public String getPublicAudioResource() {
        return publicAudioUrl;

    }

    public int getPublicAudioResourceSize() {
        return publicAudioSize;
    }

    public List<CourseCategoryInfo> getHomePageList() {
        return homePageList;
    }

    public void setHomePageList(List<CourseCategoryInfo> homePageList) {
        this.homePageList = homePageList;
    }

    @Override
    public String toString() {
        return "HomePageData{" +
                "publicAudioUrl='" + publicAudioUrl + '\'' +
                ", publicAudioSize=" + publicAudioSize +
                ", homePageList=" + homePageList +
                ", trainingCampList=" + trainingCampList +
                '}';
    }
}
