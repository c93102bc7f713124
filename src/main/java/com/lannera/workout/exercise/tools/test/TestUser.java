/*
 * Declares the pool values: a and b are primary, t is secondary and w is tertiary, all in group 0
 * with weight 1.
 */
package com.lannera.workout.exercise.tools.test;

public class TestUser {
    @TestUserFlag
    public static final String USER_A = "a";
    @TestUserFlag
    public static final String USER_B = "b";
    @TestUserFlag(primary = false, secondary = true)
    public static final String USER_T = "t";
    @TestUserFlag(primary = false, tertiary = true)
    public static final String USER_W = "w";
}
