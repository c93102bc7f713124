/*
 * Describes one spoken queue item: display text, an audio path resolved from a title through
 * TtsFileLocator, and a wait in milliseconds. rawWaitDuration keeps the constructor value while
 * waitDuration can be overwritten, so a scheduler can recompute the remaining wait from the
 * original each time. setIndex returns this so an index can be chained onto construction.
 */
package com.lannera.workout.exercise.tts.info;

import android.content.Context;

import com.lannera.workout.exercise.media.TtsFileLocator;

public class TtsInfo {
    private long waitDuration;
    private long rawWaitDuration;
    private String text;
    private String path;
    private String title;
    private int index;

    public TtsInfo(Context context, String title, String text, long waitDuration) {
        path = TtsFileLocator.locate(context, title);
        this.title = title;
        this.text = text;
        this.waitDuration = waitDuration;
        this.rawWaitDuration = waitDuration;
    }

    public TtsInfo setIndex(int index) {
        this.index = index;
        return this;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Re-resolves only the path; title and text keep their constructor values, which lets a queue
     * reuse the same objects for different clips.
     */
    public void updatePath(Context context, String title) {
        this.path = TtsFileLocator.locate(context, title);
    }

    public long getWaitDuration() {
        return waitDuration;
    }

    public String getText() {
        return text;
    }

    public String getPath() {
        return path;
    }

    /**
     * Overwrites only the effective wait; getRawWaitDuration still returns the constructor value.
     */
    public void setWaitDuration(long waitDuration) {
        this.waitDuration = waitDuration;
    }

    public String getTitle() {
        return title;
    }

    public long getRawWaitDuration() {
        return rawWaitDuration;
    }

    @Override
    public String toString() {
        return "TtsInfo{" +
                "mShowText='" + text + '\'' +
                ", mTtsPath='" + path + '\'' +
                ", mWaitDuration=" + waitDuration +
                ", mIndex=" + index +
                ", mTitle='" + title + '\'' +
                ", mRawWaitDuration=" + rawWaitDuration +
                '}';
    }
}
