package com.lannera.workout.exercise.tools.observer;

import android.os.Looper;

import com.lannera.workout.exercise.tools.HandlerHub;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A task that can be observed.
 */
public abstract class ObservableTask<S, F, C> implements Runnable {
    /**
     * One single-thread executor is shared by every task, so tasks started with runAsync run one
     * at a time, in the order they were submitted.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();
    private final ArrayList<TaskObserver<S, F, C>> observers = new ArrayList<>();

    /**
     * How notifications are delivered to the observers.
     *
     * <p>1: run directly on the main thread, handed to {@link HandlerHub#runInBackground(Runnable)} elsewhere.</p>
     * <p>2: handed to {@link HandlerHub#runOnUi(Runnable)} on the main thread, run directly elsewhere.</p>
     * <p>Other values drop the notification.</p>
     */
    private int deliveryMode = 1;

    /**
     * Asynchronously executes the task on a single shared background thread.
     */
    public ObservableTask runAsync() {
        // Returns at once; submitting the same instance again runs it again on the shared thread.
        executor.execute(this);

        return this;
    }

    /**
     * Adds a new observer to subscribe in this task.
     * The observer will not re-subscribed if this observer already exists in the watch queue.
     *
     * @return Return itself so you can run {@link #runAsync()} like a wind.
     */
    public ObservableTask addObserver(TaskObserver<S, F, C> o) {
        if (o == null) {
            throw new IllegalArgumentException("The observer is null.");
        }

        // This lock is the same one Notification2.run holds, so adding or removing waits until any
        // delivery in progress has finished iterating.
        synchronized (observers) {
            // if observer o is not in observers list yet.
            if (!observers.contains(o)) {
                // add to the list.
                observers.add(o);
            }
        }

        return this;
    }

    /**
     * Removes an existing observer from the watch queue.
     */
    public void removeObserver(TaskObserver<S, F, C> o) {
        if (o == null) {
            throw new IllegalArgumentException("The observer is null.");
        }

        synchronized (observers) {
            observers.remove(o);
        }
    }

    /**
     * Informs the observers that the task has been failed.
     * This method should be called by {@link #run()} method in {@link ObservableTask}.
     */
    public void postFailure(F error) {
        // Kind codes 1 failure, 2 success and 3 progress must match the switch in
        // Notification2.run.
        dispatch(new Notification2<F>(error, 1));
    }

    /**
     * Informs the observers that the task has been successful.
     * This method should be called by {@link #run()} method in {@link ObservableTask}.
     */
    public void postSuccess(S result) {
        dispatch(new Notification2<S>(result, 2));
    }

    /**
     * Informs the observers of the task's progress.
     * This method should be called by {@link #run()} method in {@link ObservableTask}.
     */
    public void postProgress(C percentage) {
        dispatch(new Notification2<C>(percentage, 3));
    }

    private void dispatch(Notification2 notification) {
        // The delivery thread depends on both the caller's thread and deliveryMode; with mode 1 a
        // post from the main thread notifies every observer before returning.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // For main thread
            switch (deliveryMode) {
                case 1:
                    notification.run();

                    break;
                case 2:
                    HandlerHub.runOnUi(notification);

                    break;
                default:
                    // Do nothing.
            }
        } else {
            // For background thread
            switch (deliveryMode) {
                case 1:
                    HandlerHub.runInBackground(notification);

                    break;
                case 2:
                    notification.run();

                    break;
                default:
                    // Do nothing.
            }
        }
    }

    /**
     * Captures the value and kind when posted, but reads the observer list only when run, so an
     * observer added before delivery still receives it.
     */
    private class Notification2<T> implements Runnable {
        private T value;
        private int kind;

        public Notification2(T value, int kind) {
            this.value = value;
            this.kind = kind;
        }

        @Override
        public void run() {
            // Callbacks must not add or remove observers, because they run under this reentrant
            // lock while the list is being iterated.
            synchronized (observers) {
                for (TaskObserver observer : observers) {
                    switch (kind) {
                        case 1:
                            observer.onFailure(value);

                            break;
                        case 2:
                            observer.onSuccess(value);

                            break;
                        case 3:
                            observer.onProgress(value);

                            break;
                        default:
                            // Do nothing.
                    }
                }
            }
        }
    }
}
