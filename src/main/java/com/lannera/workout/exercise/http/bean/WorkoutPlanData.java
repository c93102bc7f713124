package com.lannera.workout.exercise.http.bean;

import com.lannera.workout.exercise.model.bean.TrainCamp;

/**
 * The getTrainPlan reply: the custom plan as a training camp.
 */
public class WorkoutPlanData {

    private TrainCamp trainCamp;

    public TrainCamp getTrainCamp() {
        return trainCamp;
    }
}
