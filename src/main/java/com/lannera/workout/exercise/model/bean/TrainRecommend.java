/*
 * Wraps one recommended item that is either a normal course or a course plan; the non-null field
 * decides which, and getCourseId returns that item's id.
 */
package com.lannera.workout.exercise.model.bean;

/**
 * 推荐训练营
 */
public class TrainRecommend {

    private TrainCamp mTrainCamp;

    private CourseInfo mCourseInfo;

    public TrainRecommend(TrainCamp trainCamp) {
        this.mTrainCamp = trainCamp;
    }

    public TrainRecommend(CourseInfo courseInfo) {
        this.mCourseInfo = courseInfo;
    }

    public TrainCamp getTrainCamp() {
        return mTrainCamp;
    }

    public void setTrainCamp(TrainCamp trainCamp) {
        this.mTrainCamp = trainCamp;
    }

    public CourseInfo getCourseInfo() {
        return mCourseInfo;
    }

    public void setCourseInfo(CourseInfo courseInfo) {
        this.mCourseInfo = courseInfo;
    }

    /**
     * Checks the course first, so if both fields are set the course's id wins; returns null when
     * neither is set.
     */
    public String getCourseId() {
        if (isNormalCourse()) {
            return mCourseInfo.getId();
        } else if (isCoursePlan()) {
            return mTrainCamp.getCode();
        } else {
            return null;
        }
    }

    /**
     * 是否是普通课程
     */
    public boolean isNormalCourse() {
        return mCourseInfo != null;
    }

    /**
     * 是否是课程计划
     */
    public boolean isCoursePlan() {
        return mTrainCamp != null;
    }
}
