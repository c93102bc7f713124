package com.lannera.workout.exercise.tools.observer;

/**
 * A common-purpose interface for receiving asynchronous callbacks
 * from other tasks.
 */
public interface TaskObserver<S, F, C> {
    /**
     * Notifies the observer that the work has been
     * successfully complete.
     * <p>
     * The value of result is expected to be directly
     * related to the type of task being asynchronously
     * executed.
     *
     * @param result The result of the operation computed by the task.
     */
    void onSuccess(S result);

    /**
     * Called once per postProgress, on the thread chosen by the task's delivery mode.
     */
    void onProgress(C progress);

    /**
     * Notifies the observer that the task has been
     * failed.
     */
    void onFailure(F error);
}
