package com.lannera.workout.exercise.data;

/**
 * Declares no fields or methods, so instances carry no state.
 */
public class DataHolderA {
}
