package com.lannera.workout.exercise.data;

/**
 * EventBus event, posted when a meal is marked eaten or not; DietPlanFragment refreshes on it. It
 * carries no state.
 */
public class DataHolderB {
}
