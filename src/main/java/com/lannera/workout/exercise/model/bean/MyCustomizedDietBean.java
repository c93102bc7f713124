package com.lannera.workout.exercise.model.bean;

/**
 * A meal the user replaced with a dish of their own: its name, calories and when it was entered.
 */
public class MyCustomizedDietBean {

    private String name;
    private String kcal;
    private long time;

    public MyCustomizedDietBean(String name, String kcal, long time) {
        this.name = name;
        this.kcal = kcal;
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public String getKcal() {
        return kcal;
    }

    public long getTime() {
        return time;
    }
}
