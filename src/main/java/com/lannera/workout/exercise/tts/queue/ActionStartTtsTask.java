/*
 * Plays the fixed announcement before an action: an intro clip, the action's own clip, its target
 * number and unit, then a 3, 2, 1, go countdown at 1000 ms per item. The eight items are created
 * once. enqueueActionStart rewrites only the first four paths and restarts the queue from the
 * first item.
 */
package com.lannera.workout.exercise.tts.queue;

import android.content.Context;
import android.util.Log;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.model.bean.ActionInfo;
import com.lannera.workout.exercise.tts.info.TtsInfo;

public class ActionStartTtsTask extends TtsQueue {

    public ActionStartTtsTask(Context context, TaskListener listener) {
        super(context, listener);
        // The first four slots have no title and no wait, and enqueueActionStart fills in their
        // paths before each run.
        items.add(new TtsInfo(context, null, null, 0));
        items.add(new TtsInfo(context, null, null, 0));
        items.add(new TtsInfo(context, null, null, 0));
        items.add(new TtsInfo(context, null, null, 0));
        items.add(new TtsInfo(context, "3", "3", 1000));
        items.add(new TtsInfo(context, "2", "2", 1000));
        items.add(new TtsInfo(context, "1", "1", 1000));
        items.add(new TtsInfo(context, "go", context.getString(R.string.tts_go), 1000));
    }

    public void enqueueActionStart(boolean isFirstAction, ActionInfo actionInfo) {
        items.get(0).updatePath(context, isFirstAction? "start_with":"the_next");
        items.get(1).updatePath(context, actionInfo.getId());
        Log.e("LogUtils","voice:"+actionInfo.getId());
        actionInfo.getBgImage();
        // -1 marks an unset value. A counted action announces its count followed by "count", a
        // timed one its seconds followed by "seconds", and an action with neither throws.
        if (actionInfo.getFitCount() != -1) {
            items.get(2).updatePath(context, actionInfo.getFitCount() + "");

            items.get(3).updatePath(context, "count");
        } else if (actionInfo.getFitTimer() != -1) {
            items.get(2).updatePath(context, actionInfo.getFitTimer() + "");

            items.get(3).updatePath(context, "seconds");
        } else {
           throw new RuntimeException("数据异常 "+actionInfo.getTitle());
        }

        // reset() clears progress so that start() schedules from item 0 rather than resuming.
        reset();
        start();

    }


}
