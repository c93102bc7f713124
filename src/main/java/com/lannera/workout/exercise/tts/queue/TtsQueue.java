/*
 * Plays a list of TtsInfo items in order, one after another. scheduleNext picks the item after
 * current and measures its clip by preparing it synchronously in a throwaway MediaPlayer. It
 * shortens the item's wait by that length, then runs the shared WaitRunnable on a cached thread
 * pool. When the wait ends, onWaitDone plays the item. The player's completion or failure calls
 * onFinished, which records the item as current and schedules the next one until the last.
 * Listener callbacks are posted through HandlerHub.
 */
package com.lannera.workout.exercise.tts.queue;

import android.content.Context;
import android.media.MediaPlayer;

import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.util.Logger;
import com.lannera.workout.exercise.tts.info.TtsInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TtsQueue extends BaseTtsTask {

    private ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * One runnable is reused across items; reset() cancels it and drops it so that a wait still in
     * flight cannot play into a restarted sequence.
     */
    private WaitRunnable waitTask;
    protected Context context;
    protected List<TtsInfo> items;
    private TtsInfo current;

    public TtsQueue(Context context, TaskListener listener) {
        super(listener);
        this.context = context;
        items = new ArrayList<>();
    }

    @Override
    public void reset() {
        super.reset();
        if(waitTask != null) {
            waitTask.cancel();
            waitTask = null;
        }
        // With current null, nextItem returns item 0 and isLast works from index 0.
        current = null;
    }

    @Override
    protected void scheduleNext() {
        final TtsInfo next = nextItem();
        long duration = measureDuration(next.getPath());
        // Example: raw wait 1000 ms, clip 600 ms, measurement 50 ms plus the 40 ms margin gives a
        // wait of 1000 - 690 = 310 ms; a result at or below zero skips the sleep.
        next.setWaitDuration(next.getRawWaitDuration() - duration);
        if(waitTask == null) {
            waitTask = new WaitRunnable();
        }
        waitTask.setInfo(next);
        executor.execute(waitTask);
    }

    @Override
    protected void onWaitDone(final TtsInfo ttsInfo) {
        // Computed from the position of ttsInfo, the item about to play.
        final boolean last = items.indexOf(ttsInfo) >= items.size() - 1;
        player.play(ttsInfo);
        HandlerHub.runInBackgroundDelayed(new Runnable() {
            @Override
            public void run() {
                if(listener != null) {
                    listener.onItemStarted(last,ttsInfo);
                }
            }
        }, 0);
    }

    @Override
    public void onFinished(final TtsInfo mTtsInfo) {
        // A null item, as reported when a player callback comes before any play, just advances the
        // queue.
        if(null==mTtsInfo){
            scheduleNext();
            Logger.log("null == mTtsInfo");
            return;
        }
        // A repeated completion for the same item is ignored so that the queue does not advance
        // twice.
        if(!mTtsInfo.equals(current)) {
            current = mTtsInfo;
            final boolean last = isLast();
            // Scheduling stops after the last item, and the listener then receives last = true.
            if(!last) {
                scheduleNext();
            }
            HandlerHub.runInBackground(new Runnable() {
                @Override
                public void run() {
                    if(listener != null) {
                        listener.onItemFinished(last, mTtsInfo);
                    }
                }
            });
        } else {
            Logger.log("onCompletion same : " + mTtsInfo.getPath());
        }
    }

    @Override
    public void onFailed(TtsInfo mTtsInfo) {
        Logger.log("onError： " + mTtsInfo.getPath());
        onFinished(mTtsInfo);
    }

    @Override
    public void onPrepared2(final TtsInfo mTtsInfo) {
        if(null==mTtsInfo){
            return;
        }

        HandlerHub.runInBackground(new Runnable() {
            @Override
            public void run() {
                if(listener != null) {
                    // Preparation is always reported with last = false, whatever the item's
                    // position.
                    listener.onItemPrepared(false, mTtsInfo);
                }
            }
        });
    }

    private TtsInfo nextItem() {
        if(current==null) {
            return items.get(0);
        }
        // Precondition: current must not be the last item, or get throws
        // IndexOutOfBoundsException; onFinished checks isLast first. indexOf uses equals, which
        // the shown TtsInfo does not override.
        return items.get(items.indexOf(current) + 1);
    }

    public boolean isLast() {
        int index = 0;
        if(current != null) {
            index = items.indexOf(current);
        }
        // An empty list also counts as last: 0 >= -1.
        return index >= items.size() - 1;
    }

    private long measureDuration(String path) {
        // The measurement blocks the calling thread while the clip prepares synchronously, and the
        // time this takes is added to the result.
        long start = System.currentTimeMillis();
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        long duration = player.getDuration();
        player.release();
        // The 40 ms is a margin added to the clip length and the measurement time.
        return duration + (System.currentTimeMillis() - start) + 40; // 额外留出一些间隔
    }
}
