package com.app.viewability.tracking.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs publishing tasks one after another on a background thread, in the order given.
 */
public class TaskRunner {
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "viewability-publisher");
            thread.setDaemon(true);
            return thread;
        }
    });

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
