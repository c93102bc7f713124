/*
 * One day of a training plan: a day code, total time and calories, the courses to do, and a level.
 * A day with no courses counts as a rest day.
 */
package com.lannera.workout.exercise.http.bean;

import android.text.TextUtils;

import com.lannera.workout.exercise.model.bean.CourseInfo;

import java.util.List;

public class PlanDay {
    private String code;
    private float totalTime;
    private float totalKcal;
    private List<CourseInfo> classes;
    private String level;

    public String getCode() {
        return code;
    }

    /**
     * Capitalises only a leading lowercase d, e.g. "d3" becomes "D3"; other codes, and null or
     * empty ones, come back unchanged.
     */
    public String getDisplayCode(){
        if (!TextUtils.isEmpty(code) && code.startsWith("d")) {
            return code.replaceFirst("d","D");
        }
        return code;
    }
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Truncates the stored float toward zero, e.g. 12.9 becomes 12; getTotalKcal does the same.
     */
    public int getTotalTime() {
        return (int) totalTime;
    }

    public void setTotalTime(float totalTime) {
        this.totalTime = totalTime;
    }

    public int getTotalKcal() {
        return (int) totalKcal;
    }

    public void setTotalKcal(float totalKcal) {
        this.totalKcal = totalKcal;
    }

    public List<CourseInfo> getClasses() {
        return classes;
    }

    public void setClasses(List<CourseInfo> classes) {
        this.classes = classes;
    }


    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * True when the course list is null or empty.
     */
    public boolean isRestDay() {
        return classes == null || classes.size() == 0;
    }

    @Override
    public String toString() {
        return "PlanDay{" +
                "code='" + code + '\'' +
                ", totalTime=" + totalTime +
                ", totalKcal=" + totalKcal +
                ", classes=" + classes +
                ", level=" + level +
                '}';
    }
}
