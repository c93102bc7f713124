/*
 * Request body with class and training camp code strings, the common header and the workout
 * demand. The context comes from HandlerHub, and the demand is read only once, at construction.
 */
package com.lannera.workout.exercise.http.bean;

import com.lannera.workout.exercise.model.bean.CustomPlanData;
import com.lannera.workout.exercise.tools.HandlerHub;

public class HttpTrainRecommendBody {
    private HttpClassInfoHead phead;

    private String classCodes;
    private String trainCampCodes;
    private WorkoutDemand demand;
    public HttpTrainRecommendBody(String classCodes, String trainCampCodes) {
        phead = new HttpClassInfoHead(HandlerHub.getContext());
        demand= CustomPlanData.getWorkoutDemand();
        this.classCodes = classCodes;
        this.trainCampCodes = trainCampCodes;
    }


}
