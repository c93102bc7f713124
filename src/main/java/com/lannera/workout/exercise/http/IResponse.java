/*
 * Callback pair that HttpHelper requests use to deliver parsed data, or an error message that may
 * be null.
 */
package com.lannera.workout.exercise.http;

public interface IResponse<T> {
    void onSuccess(T t);

    void onFail(String errorMsg);
}
