/*
 * Holds one lazily built PlayerView for the whole app and hands it to whichever row shows a video.
 * A row starts a video through load or play on the view. The page's script reports state changes
 * and progress through the CLPlayer bridge, and the view applies them on the main thread. The view
 * totals how long a video really played and sends one watch record through its PlayCallback when
 * the video ends or is reset. The manager tracks the row position and counts click and auto
 * starts. On release it detaches, resets and destroys the view, so the next use builds a new one.
 */
package com.cs.bd.infoflow.sdk.core.view.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cs.bd.infoflow.sdk.core.InfoflowResources;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;
import com.cs.bd.infoflow.sdk.core.wrapper.IEnvHelper;
import com.cs.bd.infoflow.sdk.core.wrapper.Wrappers;

import java.util.Locale;

/**
 * The one video player of the video detail page. It is a WebView (layout_video_player) that runs
 * the embedded player of the video host; the rows move the single player view between them.
 * Play states are the embedded player's: -1 not started, 0 ended, 1 playing, 2 paused,
 * 3 buffering, 5 cued.
 */
public class VideoPlayerManager {

    private static final String TAG = "VideoPlayerManager";
    /**
     * Eager singleton. PlayerView also reaches it directly to raise the play counters.
     */
    private static final VideoPlayerManager INSTANCE = new VideoPlayerManager();

    private PlayerView playerView;
    /**
     * Row position of the player. -1 means no row, and stopAll sets it back to -1.
     */
    private int currentPos = -1;
    /**
     * Raised by PlayerView.load and play, and zeroed only by release.
     */
    private int autoPlayCount;
    private int clickPlayCount;

    public static VideoPlayerManager getInstance() {
        return INSTANCE;
    }

    private VideoPlayerManager() {
    }

    public void init() {
        if (playerView == null) {
            // Built on the application context so the view can outlive any one activity while it
            // moves between rows.
            Context context = Wrappers.get(IEnvHelper.class).getApplication();
            playerView = new PlayerView(context);
        }
    }

    public PlayerView getPlayerView() {
        init();
        return playerView;
    }

    public PlayerView getView() {
        return getPlayerView();
    }

    /**
     * Auto play is off once the user took playback over by hand (paused, or chose to play on
     * mobile data).
     */
    public boolean isAutoPlayDisabled() {
        return isManualPause();
    }

    public boolean isManualPause() {
        // Reads false when no view exists yet and does not build one, unlike setManualPause.
        return playerView != null && playerView.getManualPause();
    }

    public void setManualPause(boolean manualPause) {
        getPlayerView().setManualPause(manualPause);
    }

    public int getCurrentPos() {
        return currentPos;
    }

    public void setCurrentPos(int pos) {
        currentPos = pos;
    }

    public void setPlayPosition(int pos) {
        setCurrentPos(pos);
    }

    public void pause() {
        if (playerView != null) {
            playerView.pause();
        }
    }

    /**
     * Stops playback that no row shows, such as a video left playing after a click took the player
     * off its row. The player that a click has just put in its row keeps playing.
     */
    public void stopAll() {
        // A view still held by a parent is left alone, so only detached playback is reset.
        if (playerView != null && playerView.getParent() == null) {
            playerView.reset();
            currentPos = -1;
        }
    }

    public void release() {
        // Detaching first lets stopAll see a parentless view and reset it, so the last watch
        // record goes out before the WebView is destroyed.
        if (playerView != null && playerView.getParent() != null) {
            ((ViewGroup) playerView.getParent()).removeView(playerView);
        }
        stopAll();
        if (playerView != null) {
            playerView.destroy();
            // Dropping the view makes the next getPlayerView build a fresh one.
            playerView = null;
        }
        autoPlayCount = 0;
        clickPlayCount = 0;
    }

    public int getAutoPlayCount() {
        return autoPlayCount;
    }

    public int getClickPlayCount() {
        return clickPlayCount;
    }

    public static class PlayerView extends FrameLayout implements View.OnClickListener {

        /**
         * Page template whose {id} is replaced by the video id in open. Its script calls
         * CLPlayer.onStateChange on every state change. It calls CLPlayer.onProgress once a second
         * with position and duration in milliseconds (seconds times 1000). Java calls its play and
         * pause functions through javascript: URLs.
         */
        private static final String PAGE = "<!DOCTYPE html><html><head>"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<style>html,body{margin:0;height:100%;background:#000}#p{width:100%;height:100%}</style>"
                + "</head><body><div id=\"p\"></div><script>"
                + "var player;"
                + "function onYouTubeIframeAPIReady(){player=new YT.Player('p',{videoId:'{id}',"
                + "playerVars:{autoplay:1,playsinline:1,controls:0,rel:0},"
                + "events:{onReady:function(e){e.target.playVideo();},"
                + "onStateChange:function(e){CLPlayer.onStateChange(e.data);}}});"
                + "setInterval(function(){if(player&&player.getCurrentTime){"
                + "CLPlayer.onProgress(player.getCurrentTime()*1000,player.getDuration()*1000);}},1000);}"
                + "function play(){if(player)player.playVideo();}"
                + "function pause(){if(player)player.pauseVideo();}"
                + "</script><script src=\"https://www.youtube.com/iframe_api\"></script></body></html>";

        /**
         * Moves the bridge calls onto the main thread, where the views may be touched.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        private WebView webView;
        private View poster;
        private ProgressBar loading;
        private TextView titleView;
        private View playButton;
        private View pauseButton;
        private View controlBar;
        private TextView currentTimeView;
        private TextView totalTimeView;
        private ProgressBar progressBar;

        private PlayerContract.PlayCallback callback;
        private PlayerContract.PlayListener listener;
        /**
         * Set by clicks: true after a pause click, false after a play click.
         */
        private boolean manualPause;
        /**
         * Starts at -1 (not started) and returns to it on reset.
         */
        private int playState = -1;
        private String videoId;
        /**
         * Duration and position in milliseconds, as last reported by onProgress.
         */
        private long duration;
        private long position;
        /**
         * Milliseconds played in spans already closed by a state change.
         */
        private long sumPlayed;
        /**
         * elapsedRealtime of the last state change. While the state is 1, it marks the start of
         * the open playing span.
         */
        private long playingSince;

        public PlayerView(Context context) {
            this(context, null);
        }

        @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
        public PlayerView(Context context, AttributeSet attrs) {
            super(context, attrs);
            LayoutInflater.from(context).inflate(InfoflowResources.LayoutRes.layout_video_player, this);
            webView = (WebView) findViewById(InfoflowResources.IdRes.webview);
            poster = findViewById(InfoflowResources.IdRes.imageview);
            loading = (ProgressBar) findViewById(InfoflowResources.IdRes.loading);
            titleView = (TextView) findViewById(InfoflowResources.IdRes.tv_info_title);
            playButton = findViewById(InfoflowResources.IdRes.iv_play);
            pauseButton = findViewById(InfoflowResources.IdRes.iv_pause);
            controlBar = findViewById(InfoflowResources.IdRes.bottom_control_bar);
            currentTimeView = (TextView) findViewById(InfoflowResources.IdRes.tv_current_time);
            totalTimeView = (TextView) findViewById(InfoflowResources.IdRes.tv_total_time);
            progressBar = (ProgressBar) findViewById(InfoflowResources.IdRes.music_play_progressbar);
            webView.getSettings().setJavaScriptEnabled(true);
            // Lets the page's autoplay start without a touch inside the WebView.
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            // The name CLPlayer must match the calls in the page script.
            webView.addJavascriptInterface(new Bridge(), "CLPlayer");
            // A tap anywhere on layout_play also goes to onClick, where it starts playback unless
            // a video is already playing.
            findViewById(InfoflowResources.IdRes.layout_play).setOnClickListener(this);
            playButton.setOnClickListener(this);
            pauseButton.setOnClickListener(this);
        }

        public void setCallback(PlayerContract.PlayCallback callback) {
            this.callback = callback;
        }

        public void setListener(PlayerContract.PlayListener listener) {
            this.listener = listener;
        }

        public boolean getManualPause() {
            return manualPause;
        }

        public void setManualPause(boolean manualPause) {
            this.manualPause = manualPause;
        }

        public int getPlayState() {
            return playState;
        }

        public boolean isPlaying() {
            return playState == 1;
        }

        /**
         * A video picked by a click.
         */
        public void play(String videoId, String title, String id, String imageUrl) {
            // Counted as a click start on the shared manager before the video loads.
            INSTANCE.clickPlayCount++;
            open(videoId, title);
        }

        /**
         * A video started by auto play; the channel only tags the log.
         */
        public void load(String videoId, String title, String id, String channel) {
            INSTANCE.autoPlayCount++;
            InfoFlowLog.debug(TAG, "load: ", videoId, " channel ", channel);
            open(videoId, title);
        }

        private void open(String videoId, String title) {
            this.videoId = videoId;
            titleView.setText(title);
            loading.setVisibility(VISIBLE);
            // The template is loaded with its placeholder filled in and the video host as base
            // URL. From here on, playback state arrives only through the bridge.
            webView.loadDataWithBaseURL("https://www.youtube.com",
                    PAGE.replace("{id}", videoId), "text/html", "utf-8", null);
        }

        /**
         * Resumes the loaded video.
         */
        public void play() {
            if (videoId != null) {
                // With no loaded video there is nothing to resume, so the call is skipped.
                webView.loadUrl("javascript:play()");
            }
        }

        /**
         * Pauses the video when it is playing or buffering; otherwise nothing happens.
         */
        public void pause() {
            if (playState == 1 || playState == 3) {
                webView.loadUrl("javascript:pause()");
                // State 2 is set at once so the buttons switch, and the open playing span is added
                // to sumPlayed. The page's own later report of 2 then matches, and setPlayState
                // ignores it.
                setPlayState(2);
            }
        }

        /**
         * Leaves the current video: its watch record goes out and the view shows the poster again.
         */
        public void reset() {
            // The record must go out before the fields it reads are cleared.
            sendRecord();
            videoId = null;
            duration = position = sumPlayed = 0;
            // Set directly rather than through setPlayState, so no playing time is added and no
            // finish is reported.
            playState = -1;
            // Loading a blank page replaces the old page, which also stops its script and progress
            // timer.
            webView.loadUrl("about:blank");
            poster.setVisibility(VISIBLE);
            loading.setVisibility(GONE);
            controlBar.setVisibility(GONE);
            playButton.setVisibility(VISIBLE);
            pauseButton.setVisibility(GONE);
        }

        void destroy() {
            webView.destroy();
        }

        private void sendRecord() {
            // Nothing is sent for a video that never reported a position above 0. Nothing is sent
            // either after the finish path has zeroed the position, so a finished video is not
            // recorded again by a later reset.
            if (videoId != null && callback != null && position > 0) {
                // The open playing span counts too. For example, sumPlayed 20000 with 5000 ms
                // playing since the last change sends 25000.
                callback.sendAwsMsg(videoId, duration, position, sumPlayed + playingTime());
            }
        }

        private long playingTime() {
            // elapsedRealtime keeps counting through deep sleep and is unaffected by wall-clock
            // changes.
            return playState == 1 ? SystemClock.elapsedRealtime() - playingSince : 0;
        }

        void setPlayState(int state) {
            // A repeated report of the same state changes nothing, so playing time is not counted
            // twice.
            if (state == playState) {
                return;
            }
            // Closes the span of the old state, and only a span in state 1 adds time. For example,
            // playing from 10000 to 25000 ms elapsed and then pausing adds 15000.
            sumPlayed += playingTime();
            playState = state;
            playingSince = SystemClock.elapsedRealtime();
            loading.setVisibility(state == 3 ? VISIBLE : GONE);
            // Playing, paused and buffering count as started: the poster hides and the control bar
            // shows.
            boolean started = state == 1 || state == 2 || state == 3;
            poster.setVisibility(started ? GONE : VISIBLE);
            controlBar.setVisibility(started ? VISIBLE : GONE);
            // The play button shows unless the video is playing or buffering. The pause button
            // shows only while playing.
            playButton.setVisibility(state == 1 || state == 3 ? GONE : VISIBLE);
            pauseButton.setVisibility(state == 1 ? VISIBLE : GONE);
            if (state == 0) {
                // State 0 is the end. The record goes out, then the sum and position are zeroed so
                // a later reset sends nothing more, and the listener is told.
                sendRecord();
                sumPlayed = 0;
                position = 0;
                if (listener != null) {
                    listener.onFinish();
                }
            }
        }

        void setProgress(long position, long duration) {
            // After the end, a reported position is stored as 0, which keeps sendRecord from
            // firing again.
            this.position = playState == 0 ? 0 : position;
            this.duration = duration;
            currentTimeView.setText(format(position));
            totalTimeView.setText(format(duration));
            // Percent of the video played: 45000 of 180000 ms gives 25. An unknown duration of 0
            // gives 0 instead of dividing by zero.
            progressBar.setProgress(duration > 0 ? (int) (position * 100 / duration) : 0);
        }

        private static String format(long ms) {
            long s = ms / 1000;
            // Minutes are not wrapped into hours, so 3725000 ms gives 62:05.
            return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
        }

        @Override
        public void onClick(View v) {
            // A pause click marks the pause as manual, which turns auto play off.
            if (v == pauseButton) {
                manualPause = true;
                pause();
            } else if (v == playButton || playState != 1) {
                manualPause = false;
                play();
            }
        }

        /**
         * Called by the page's script on a binder thread; everything is handed to the main thread.
         */
        private class Bridge {
            @JavascriptInterface
            public void onStateChange(final int state) {
                // The state is applied later on the main thread, in the order the calls were
                // posted.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setPlayState(state);
                    }
                });
            }

            @JavascriptInterface
            public void onProgress(final double position, final double duration) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The casts drop any fraction of a millisecond.
                        setProgress((long) position, (long) duration);
                    }
                });
            }
        }
    }
}
