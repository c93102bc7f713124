package com.lannera.workout.exercise.event;

/**
 * EventBus event, posted when a custom plan closes; PlanTrainActivity finishes on it. It carries
 * no state.
 */
public class CustomPlanCloseEvent {
}
