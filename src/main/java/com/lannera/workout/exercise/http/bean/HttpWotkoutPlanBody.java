/*
 * Request body with the common header and the workout demand, which is taken from CustomPlanData
 * once, when the body is constructed.
 */
package com.lannera.workout.exercise.http.bean;

import android.content.Context;

import com.lannera.workout.exercise.model.bean.CustomPlanData;

public class HttpWotkoutPlanBody {
    private HttpClassInfoHead phead;
    private WorkoutDemand workoutDemand;

    public HttpWotkoutPlanBody(Context context) {
        phead = new HttpClassInfoHead(context);
        workoutDemand=CustomPlanData.getWorkoutDemand();
    }

}
