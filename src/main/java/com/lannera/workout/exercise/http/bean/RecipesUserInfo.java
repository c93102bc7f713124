/*
 * Serializable user profile for recipe requests: age, height, weight, activity coefficient,
 * target, diet preference, and year and month positions. The defaults are height 175, weight 70,
 * coefficient, target and preference 1, and both positions 0. Only setAge checks its input; every
 * other setter stores the value as given.
 */
package com.lannera.workout.exercise.http.bean;

import java.io.Serializable;

public class RecipesUserInfo implements Serializable {
    /**
     * Starts at 0 and only becomes at least 1 once setAge is called.
     */
    private int age;	//年龄
    private int height = 175;	//身高
    private int weight = 70;	//体重
    private int coefficient = 1;	//活动系数
    private int target = 1;	//目标
    private int yearPosition;
    private int monthPosition = 0;
    private int preference = 1; //饮食偏好

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        // Clamps anything below 1 up to 1, e.g. 0 or -5 both store 1, while 30 is stored as 30;
        // there is no upper bound.
        if (age < 1) {
            this.age = 1;
        } else {
            this.age = age;
        }
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getCoefficient() {
        return coefficient;
    }

    public void setCoefficient(int coefficient) {
        this.coefficient = coefficient;
    }

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public int getPreference() {
        return preference;
    }

    public void setPreference(int preference) {
        this.preference = preference;
    }

    public int getYearPosition() {
        return yearPosition;
    }

    public void setYearPosition(int yearPosition) {
        this.yearPosition = yearPosition;
    }

    public int getMonthPosition() {
        return monthPosition;
    }

    public void setMonthPosition(int monthPosition) {
        this.monthPosition = monthPosition;
    }

    @Override
    public String toString() {
        return "RecipesUserInfo{" +
                "age=" + age +
                ", height=" + height +
                ", weight=" + weight +
                ", coefficient=" + coefficient +
                ", target=" + target +
                ", yearPosition=" + yearPosition +
                ", monthPosition=" + monthPosition +
                ", preference=" + preference +
                '}';
    }

}
