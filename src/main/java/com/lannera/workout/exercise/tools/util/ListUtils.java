/*
 * Reports whether a list is null or holds no elements.
 */
package com.lannera.workout.exercise.tools.util;

import java.util.List;

public class ListUtils {
    public static boolean isEmpty(List data) {
        return data == null || data.size() <= 0;
    }
}
