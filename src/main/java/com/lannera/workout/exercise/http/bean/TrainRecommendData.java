/*
 * Holds the two lists of the recommendation reply, the training camps and the courses. It has
 * getters only, so the lists come from JSON parsing.
 */
package com.lannera.workout.exercise.http.bean;

import com.lannera.workout.exercise.model.bean.CourseInfo;
import com.lannera.workout.exercise.model.bean.TrainCamp;

import java.util.List;

/**
 * The getTrainRecommend reply: the recommended training camps and courses.
 */
public class TrainRecommendData {

    private List<TrainCamp> trainingCampList;
    private List<CourseInfo> classList;

    public List<TrainCamp> getTrainingCampList() {
        return trainingCampList;
    }

    public List<CourseInfo> getClassList() {
        return classList;
    }
}
