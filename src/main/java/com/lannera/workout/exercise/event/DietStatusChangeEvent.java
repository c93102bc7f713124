package com.lannera.workout.exercise.event;

/**
 * EventBus event, posted when a meal is marked eaten or not; DietPlanFragment refreshes on it. It
 * carries no state.
 */
public class DietStatusChangeEvent {
}
