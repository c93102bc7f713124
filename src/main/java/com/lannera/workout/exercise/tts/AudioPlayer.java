/*
 * Plays one clip at a time from a TtsInfo path through a single MediaPlayer, and tracks a
 * PlayerState so that pause and resume work whether or not asynchronous preparation has finished.
 * play() resets the player, sets the data source and calls prepareAsync. onPrepared starts
 * playback only if the state is still PREPARED; otherwise it waits for start(). Completion and
 * errors both set FINISH and report currentInfo to the PlayerListener. release() nulls the player,
 * so methods that touch it must not be called afterwards.
 */
package com.lannera.workout.exercise.tts;

import android.media.MediaPlayer;
import android.util.Log;

import com.lannera.workout.exercise.tools.util.Logger;
import com.lannera.workout.exercise.tts.info.TtsInfo;

import java.io.IOException;

public class AudioPlayer implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    private PlayerState state;
    private MediaPlayer mediaPlayer;
    private TtsInfo currentInfo;
    /**
     * Becomes true once onPrepared fires for the current clip, which lets start() tell a pause
     * made before preparation finished from a pause during playback.
     */
    private boolean prepared;

    private PlayerListener listener;

    public AudioPlayer() {
        mediaPlayer = new MediaPlayer();
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    /**
     * 播放语音，最多尝试三次
     */
    public void play(TtsInfo ttsInfo) {
        // Three attempts in all. Each failed prepare, such as an IOException from setDataSource,
        // loops again, and only the third failure is reported, through onError, which sets FINISH
        // and calls onFailed.
        int retryCount = 3;
        while (retryCount > 0) {
            retryCount--;
            try {
                prepare(ttsInfo);
                return;
            } catch (Exception e) {
                if (retryCount == 0) {
                    e.printStackTrace();
                    onError(mediaPlayer, 0, 0);
                }
            }
        }
    }

    private void prepare(TtsInfo ttsInfo) throws IOException {
        // PREPARED is set before prepareAsync so that onPrepared starts playback by itself, unless
        // pause() turns the state into PAUSE in the meantime.
        state = PlayerState.PREPARED;
        currentInfo = ttsInfo;
        prepared = false;
        // reset() puts the player back in the idle state, which setDataSource requires before a
        // new clip can be loaded.
        mediaPlayer.reset();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setDataSource(ttsInfo.getPath());
        mediaPlayer.prepareAsync();
    }

    public boolean resume() {
        // In PREPARED, start() only logs and playback begins when onPrepared fires. Any other
        // state returns false, including null before the first play, so the caller schedules the
        // next item instead.
        if (state == PlayerState.PAUSE ||
                state == PlayerState.PREPARED) {
            start();
            return true;
        } else {
            return false;
        }
    }

    public void start() {
        Log.e("hyw1","start:"+currentInfo);
        if (state == PlayerState.FINISH ||
                state == PlayerState.RESET) {
            if (listener != null) {
                listener.onFailed(currentInfo);
            }
            return;
        }
        if (state == PlayerState.PAUSE) {
            // The pause came before preparation finished, so PREPARED is restored and onPrepared
            // will start the clip when it arrives.
            if (!prepared) {
                state = PlayerState.PREPARED;
                return;
            }

            try {
                if (!mediaPlayer.isPlaying()) {

                    state = PlayerState.PLAY;
                    mediaPlayer.start();
                } else {
                    // A player that is already playing while the state says PAUSE is treated as a
                    // failure.
                    onError(mediaPlayer, 0, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                onError(mediaPlayer, 0, 0);
            }


        } else {
            Logger.log("start : " + state);
        }
    }

    public void pause() {
        if (state == PlayerState.PLAY) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            // The state becomes PAUSE even if pause() threw, so a later resume() still tries to
            // restart.
            state = PlayerState.PAUSE;
        } else if (state == PlayerState.PREPARED) {
            state = PlayerState.PAUSE;
        } else {
            Logger.log("pause : " + state);
        }
    }

    public void reset() {
        state = PlayerState.RESET;
        mediaPlayer.reset();
    }

    public void release() {
        state = PlayerState.RESET;
        mediaPlayer.release();
        mediaPlayer = null;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        state = PlayerState.FINISH;

        if (listener != null) {
            listener.onFinished(currentInfo);
        }
    }


    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        state = PlayerState.FINISH;

        if (listener != null) {
            listener.onFailed(currentInfo);
        }
        // Returning true tells MediaPlayer the error is handled, so it does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        prepared = true;
        if (state == PlayerState.PREPARED) {
            state = PlayerState.PLAY;
            mediaPlayer.start();
        }
        if (listener != null) {
            // The listener is told about preparation whether or not playback was started here.
            listener.onPrepared2(currentInfo);
        }
    }

    public enum PlayerState {
        PLAY, PAUSE, PREPARED, RESET, FINISH
    }

    public interface PlayerListener {
        void onFinished(TtsInfo ttsInfo);

        void onFailed(TtsInfo ttsInfo);

        void onPrepared2(TtsInfo ttsInfo);

    }
}
