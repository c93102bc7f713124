/*
 * Serves as the base of the speech queues. It owns an AudioPlayer, receives that player's
 * callbacks as its PlayerListener, and keeps a volatile TaskState that the caller's thread and the
 * wait threads share. start() either schedules the next item or resumes the player; subclasses
 * supply scheduleNext and onWaitDone. WaitRunnable sleeps for an item's wait on a worker thread
 * and hands the item back only if the task is still running, so a pause or reset during the wait
 * keeps it from playing.
 */
package com.lannera.workout.exercise.tts.queue;

import com.lannera.workout.exercise.tts.AudioPlayer;
import com.lannera.workout.exercise.tts.info.TtsInfo;

public abstract class BaseTtsTask implements AudioPlayer.PlayerListener {

    public enum TaskState{
        RUNNING,PAUSE,RESET
    }

    protected TaskListener listener;

    protected AudioPlayer player;
    /**
     * Null until the first start, pause or reset; start() with a null state takes the resume
     * branch.
     */
    private volatile TaskState state;

    public BaseTtsTask(TaskListener listener) {
        this.listener = listener;
        this.player = new AudioPlayer();
        player.setListener(this);
    }

    public void start() {
        // RUNNING is set before scheduling, as the wait thread checks it before playing.
        TaskState last = state;
        state = TaskState.RUNNING;
        // After a reset there is nothing in the player to resume, so the next item is scheduled
        // directly.
        if (last == TaskState.RESET) {
            scheduleNext();
        } else {
            // resume() fails when the pause came during a wait, because the previous clip has
            // already finished; the waiting item is then scheduled again.
            if(!player.resume()) {
                scheduleNext();
            }
        }
    }

    public void pause() {
        state = TaskState.PAUSE;
        player.pause();
    }

    public void reset() {
        state = TaskState.RESET;
        player.reset();
    }

    public void release() {
        player.release();
    }

    protected abstract void scheduleNext();
    protected abstract void onWaitDone(TtsInfo info);

    public class WaitRunnable implements Runnable {

        private TtsInfo info;
        /**
         * Nothing clears this flag, so a cancelled instance never delivers again; TtsQueue drops
         * it on reset and creates a new one.
         */
        private boolean cancelled;

        public void setInfo(TtsInfo info){
            this.info = info;
        }

        public void cancel(){
            cancelled = true;
        }

        @Override
        public void run() {
            long duration = info.getWaitDuration();
            // The wait can be negative after TtsQueue subtracts the clip length, so only positive
            // waits sleep; an interruption ends the sleep early and falls through to the check
            // below.
            if(duration > 0) {
                try {
                    Thread.sleep(info.getWaitDuration());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if(isRunning() && !cancelled) {
                onWaitDone(info);
            }
        }
    }

    public boolean isRunning() {
        return state == TaskState.RUNNING;
    }

    public interface TaskListener {
        void onItemStarted(boolean last,TtsInfo info);
        void onItemFinished(boolean last,TtsInfo info);
        void onItemPrepared(boolean last,TtsInfo info);
    }
}
