package com.cs.bd.infoflow.sdk.core.view.player;

/**
 * What the video player reports back to the page that hosts it.
 */
public interface PlayerContract {

    /**
     * Playback events.
     */
    interface PlayListener {
        /**
         * The current video played to its end.
         */
        void onFinish();
    }

    /**
     * Watch records: sent once for each video the player leaves, all times in milliseconds.
     */
    interface PlayCallback {
        void sendAwsMsg(String videoId, long videoDuration, long currentPosition, long sumPlayedTime);
    }
}
