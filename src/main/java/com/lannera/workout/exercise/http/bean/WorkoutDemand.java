/*
 * Workout preferences embedded in the plan and recommendation request bodies.
 */
package com.lannera.workout.exercise.http.bean;

public class WorkoutDemand {
    private Integer target;
    private Integer level;
    private String bodyPart;

    public void setTarget(int target) {
        this.target = target;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setBodyPart(String bodyPart) {
        this.bodyPart = bodyPart;
    }

    /**
     * Zero values and the string "0" mean unset and leave the field null, e.g. (2, 0, "0") keeps
     * only target 2. The setters store any value, including 0.
     */
    public WorkoutDemand(int target,int level,String bodyPart){
        if(target!=0) this.target=target;
        if(level!=0) this.level=level;
        if(!"0".equals(bodyPart)) this.bodyPart=bodyPart;
    }

}
