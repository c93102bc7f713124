/*
 * Ties a MediaPlayer field to a SurfaceView's surface lifecycle and a play button, using the flags
 * prepared, completed and hasError plus a saved seekPosition. Surface callbacks reattach and
 * resume the player or set it up, and destroying the surface saves the position and pauses. The
 * play button either rebuilds the setup after an error or rewinds and restarts. Back before
 * completion pauses and asks through ConfirmDialog whether to leave.
 */
package com.lannera.workout.exercise.ui.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.crashlytics.android.core.CrashlyticsCore;
import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.tools.util.Logger;
import com.lannera.workout.exercise.ui.widget.ConfirmDialog;

@Deprecated
public class BillingVideoActivity extends Activity implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, SurfaceHolder.Callback, View.OnClickListener{

	private SurfaceView surfaceView;
	private MediaPlayer mediaPlayer;
	private boolean prepared;
	private boolean completed;
	private boolean hasError;
	/**
	 * Saved position in milliseconds with -1 meaning none. It is filled when the surface is
	 * destroyed and consumed once by resumePlayback.
	 */
	private int seekPosition = -1;
	private View playButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_billing_video);
		surfaceView = (SurfaceView) findViewById(R.id.surface_view);
		surfaceView.getHolder().addCallback(this);
		playButton = findViewById(R.id.play_btn);
		playButton.setOnClickListener(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		Logger.log("surfaceCreated");
		if (mediaPlayer != null) {
			mediaPlayer.setSurface(surfaceHolder.getSurface());
			resumePlayback();
		} else {
			// With no player yet, the new holder is handed to setupSurface.
			setupSurface(surfaceHolder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
		Logger.log("surfaceChanged" +  i2 + " " + i1);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		Logger.log("surfaceDestroyed");
		// The position is saved before pausing and only when no error occurred, so a failed player
		// leaves seekPosition at -1.
		if (mediaPlayer != null && !hasError) {
			seekPosition = mediaPlayer.getCurrentPosition();
		}
		pausePlayback();
	}

	/**
	 * Clears any saved position, then points an existing player at the given holder's surface, or
	 * at the SurfaceView's own holder when passed null, as the play button does. With no player it
	 * records the error and shows the play button for a retry.
	 */
	private void setupSurface(SurfaceHolder surfaceHolder) {
		seekPosition = -1;

		if (mediaPlayer != null) {
			if (surfaceHolder == null){
				mediaPlayer.setSurface(surfaceView.getHolder().getSurface());
			}else {
				mediaPlayer.setSurface(surfaceHolder.getSurface());
			}
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
		} else {
			hasError = true;
			playButton.setVisibility(View.VISIBLE);
			CrashlyticsCore.getInstance().logException(new NullPointerException("MediaPlayer is null"));
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		hasError = true;
		playButton.setVisibility(View.VISIBLE);
		// Returning false leaves the error unhandled, so MediaPlayer follows it with onCompletion,
		// which marks playback complete.
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mediaPlayer.start();
		prepared = true;
		completed = false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		completed = true;
		playButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		// Once the video has finished, back leaves at once with the slide-out transition. Before
		// that, playback pauses and the dialog decides: confirming finishes, and cancelling
		// resumes through resumePlayback.
		if (completed){
			super.onBackPressed();
			overridePendingTransition(0, R.anim.slide_out_right);
		}
		else {
			pausePlayback();
			ConfirmDialog dialog = new ConfirmDialog(this, R.layout.dialog_billing_video_exit);
			dialog.setCallback(new ConfirmDialog.DialogCallback() {
				@Override
				public void onSure() {
					finish();
					overridePendingTransition(0, R.anim.slide_out_right);
				}

				@Override
				public void onCancel() {
					resumePlayback();
				}
			});
			dialog.show();
		}
	}

	/**
	 * A prepared, unfinished, paused player seeks to any saved position and starts. In other
	 * states it only applies the pending seek and does not start.
	 */
	private void resumePlayback(){
		if (mediaPlayer != null) {
			if (prepared && !completed) {
				if (!mediaPlayer.isPlaying()){
					if (seekPosition != -1) {
						mediaPlayer.seekTo(seekPosition);
						seekPosition = -1;
					}
					mediaPlayer.start();
				}
			}else {
				if (seekPosition != -1) {
					mediaPlayer.seekTo(seekPosition);
					seekPosition = -1;
				}
			}
		}
	}

	private void pausePlayback(){
		// pause() is called only while prepared, unfinished and actually playing.
		if (mediaPlayer != null && prepared && !completed && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	/**
	 * Rewinds only when not already at 0, clears the finished state and the saved position, and
	 * hides the play button.
	 */
	private void restartPlayback(){
		if (mediaPlayer.getCurrentPosition() > 0) {
			mediaPlayer.seekTo(0);
		}
		mediaPlayer.start();
		completed = false;
		seekPosition = -1;
		playButton.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.play_btn:
				// After an error the setup is rerun using the SurfaceView's own holder; otherwise
				// the existing player is restarted from the beginning.
				if (hasError){
					setupSurface(null);
				}else {
					restartPlayback();
				}
				break;
			default:
				break;
		}
	}
}
