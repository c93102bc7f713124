/*
 * Annotation holding the test windows: start and end arrays pair by index, and each index is one
 * group.
 */
package com.lannera.workout.exercise.tools.test;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * ab test plan
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ABTestConfig {
    /**
     * plan start times
     */
    String[] startTimes();
    /**
     * plan end times
     */
    String[] endTimes();

    /**
     * When true, stored test preferences are wiped before a user is drawn.
     */
    boolean debugMode() default false;
}
