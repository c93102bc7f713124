/*
 * Measures active training time in milliseconds across start and pause cycles, starting paused.
 * start sets a mark. pause and getTrainingTime add the time since the mark to elapsedTime.
 */
package com.lannera.workout.exercise.model;

import com.lannera.workout.exercise.tools.util.LogUtils;

public class TrainingTimer {
    private long elapsedTime;
    private long lastMarkTime;
    private boolean paused = true;

    public void start() {
        if (paused) {
            LogUtils.d("TrainingTimeModel", "start");
            lastMarkTime = System.currentTimeMillis();
            paused = false;
        }
    }

    public void pause() {
        LogUtils.d("TrainingTimeModel", "pause");
        // A pause before any start only sets the mark and adds nothing.
        if (lastMarkTime == 0)
            lastMarkTime = System.currentTimeMillis();
        else if (!paused)
            elapsedTime += System.currentTimeMillis() - lastMarkTime;
        paused = true;
    }

    public long getTrainingTime() {
        if (!paused) {
            if (lastMarkTime == 0)
                lastMarkTime = System.currentTimeMillis();
            else
                elapsedTime += System.currentTimeMillis() - lastMarkTime;
            // Moving the mark prevents double counting: started at 1000 and read at 4000 gives
            // 3000, and a later pause at 5000 adds only 1000.
            lastMarkTime = System.currentTimeMillis();
        }
        LogUtils.d("TrainingTimeModel", "getTrainigTime:" + elapsedTime);
        return elapsedTime;
    }
}
