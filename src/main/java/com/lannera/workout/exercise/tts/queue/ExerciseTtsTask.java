/*
 * Builds the per-repetition audio for an action and starts it. A counted action gets one numbered
 * clip per repetition and then a whistle, each waiting countTime seconds converted to
 * milliseconds. A timed action gets a tick each second, with the last three seconds spoken as 3,
 * 2, 1, and then a whistle. getExerciseCount returns the count, or the seconds for a timed action.
 */
package com.lannera.workout.exercise.tts.queue;

import android.content.Context;

import com.lannera.workout.exercise.model.bean.ActionInfo;
import com.lannera.workout.exercise.tools.util.Logger;
import com.lannera.workout.exercise.tts.info.TtsInfo;

public class ExerciseTtsTask extends TtsQueue {
    public ExerciseTtsTask(Context context, TaskListener listener) {
        super(context, listener);
    }

    public void enqueueExercise(ActionInfo info) {
        items.clear();
        int count = info.getFitCount();
        Logger.log("TrainProgressTask", "actionInfo:" + info);
        if (count != -1) {
            for (int i = 1; i <= count; i++) {
                if (i == 1) {
                    // The first number waits only 10 ms, so counting starts almost at once.
                    items.add(new TtsInfo(context, String.valueOf(i), "", 10).setIndex(i));
                } else {
                    items.add(new TtsInfo(context, String.valueOf(i), "", (long) (info.getCountTime() * 1000.0)).setIndex(i));
                }
            }
            // The whistle carries the same index as the last number.
            items.add(new TtsInfo(context, "whistle", null, (long) (info.getCountTime() * 1000.0)).setIndex(count));
        } else if (info.getFitTimer() != -1) {
            // Example: fitTimer 10 gives 7 ticks, then 3, 2, 1 indexed 8 to 10, then a whistle
            // indexed 10. For fitTimer 3, after is 0 and is reset to 3, so there are three ticks
            // and no spoken countdown.
            int after = info.getFitTimer() - 3;
            if (after <= 0) {
                after = info.getFitTimer();
            }
            for (int i = 1; i <= after; i++) {
                items.add(new TtsInfo(context, "tick", "", 1000).setIndex(i));
            }
            if (info.getFitTimer() > 3) {
                items.add(new TtsInfo(context, "3", "", 1000).setIndex(after + 1));
                items.add(new TtsInfo(context, "2", "", 1000).setIndex(after + 2));
                items.add(new TtsInfo(context, "1", "", 1000).setIndex(after + 3));
            }
            items.add(new TtsInfo(context, "whistle", null, 1000).setIndex(info.getFitTimer()));
        } else {
            throw new RuntimeException("数据异常： " + info);
        }
        reset();
        start();
    }

    public int getExerciseCount(ActionInfo actionInfo) {
        return actionInfo.getFitCount() == -1 ? actionInfo.getFitTimer() : actionInfo.getFitCount();
    }

}
