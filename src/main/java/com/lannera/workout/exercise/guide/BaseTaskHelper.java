/*
 * Groups TTS tasks so that one call acts on all of them, in the order they were added. The helper
 * keeps no state beyond this list.
 */
package com.lannera.workout.exercise.guide;

import com.lannera.workout.exercise.tts.queue.BaseTtsTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a presenter's TTS tasks together: resume starts them, pause and reset pass on, stop pauses
 * and releases their players.
 */
public abstract class BaseTaskHelper {

    private final List<BaseTtsTask> tasks = new ArrayList<>();

    /**
     * Same as addTask. A task added twice is started, paused and released twice.
     */
    public void setHelper(BaseTtsTask task) {
        addTask(task);
    }

    public void addTask(BaseTtsTask task) {
        tasks.add(task);
    }

    public void resume() {
        for (BaseTtsTask task : tasks) {
            task.start();
        }
    }

    public void pause() {
        for (BaseTtsTask task : tasks) {
            task.pause();
        }
    }

    public void reset() {
        for (BaseTtsTask task : tasks) {
            task.reset();
        }
    }

    /**
     * Pausing before release stops playback first. A stopped helper keeps its tasks in the list.
     */
    public void stop() {
        for (BaseTtsTask task : tasks) {
            task.pause();
            task.release();
        }
    }

    /**
     * Returns true as soon as one task runs, so an empty helper is never running.
     */
    public boolean isRunning() {
        for (BaseTtsTask task : tasks) {
            if (task.isRunning()) {
                return true;
            }
        }
        return false;
    }
}
