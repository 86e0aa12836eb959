/*
 * Plays one movie, passed in the intent, in the VLC player view and keeps the play button, seek
 * bar and time labels in step with it. The player reports its state through mCallBack: playing()
 * hides the loading view and calls showProgress, and end() closes the screen. While the user drags
 * the seek bar, isTracking stops progress updates from moving the thumb, and the seek is sent to
 * the player on release. The activity's lifecycle drives the player: pause in onPause, play again
 * in onResume, and destroy in onDestroy.
 */
package cn.com.gartarex.yellowiptv;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.gartarex.common.utils.ToastTools;
import cn.com.gartarex.yellowiptv.data.IPFoxConstant;
import cn.com.gartarex.yellowiptv.entity.MovieItem;
import cn.com.gartarex.yellowiptv.player.VLCPlayer;
import cn.com.gartarex.yellowiptv.player.VLCplyStaBack;

import com.socks.library.KLog;

import java.util.Locale;

/**
 * Description：点播播放器
 */
public class VodPlayActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	private VLCPlayer vlcPlayer;
	private LinearLayout progressBar;
	private TextView vodName;
	private ImageButton playBut;
	private SeekBar seekBar;
	private TextView playTime;
	private TextView totalTime;

	/**
	 * Set while the user drags the seek bar, so the progress updates don't move it back.
	 */
	private boolean isTracking = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vod_player);
		vlcPlayer = (VLCPlayer) findViewById(R.id.vod_player);
		progressBar = (LinearLayout) findViewById(R.id.loading);
		vodName = (TextView) findViewById(R.id.text_vod_name);
		playBut = (ImageButton) findViewById(R.id.playbut);
		seekBar = (SeekBar) findViewById(R.id.pro_seekbar);
		playTime = (TextView) findViewById(R.id.play_time);
		totalTime = (TextView) findViewById(R.id.total_time);
		playBut.setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(this);

		// Without the movie extra there is nothing to play, so the activity shows a toast and
		// finishes before the player is initialised or started.
		MovieItem item = (MovieItem) getIntent().getSerializableExtra(IPFoxConstant.INTENT_MOVIE_PARAMS);
		if (item == null) {
			ToastTools.showToast(this, "Data error!");
			finish();
			return;
		}
		vodName.setText(item.getCaption());
		vlcPlayer.initPlayer(this, mCallBack, Uri.parse(item.getV_url()));
		vlcPlayer.play();
	}

	@Override
	protected void onPause() {
		super.onPause();
		vlcPlayer.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, which has already called play, so the check
		// keeps a player that is already playing from being told to play again.
		if (!vlcPlayer.isPlaying()) {
			vlcPlayer.play();
		}
	}

	@Override
	protected void onDestroy() {
		// The player is released before super.onDestroy, while the views still exist.
		vlcPlayer.destroy();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.playbut) {
			playOrPause();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
			playOrPause();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	private void playOrPause() {
		// The icon shows the action the next press will take: pausing sets the play icon, and
		// playing sets the pause icon.
		if (vlcPlayer.isPlaying()) {
			vlcPlayer.pause();
			playBut.setImageResource(android.R.drawable.ic_media_play);
		} else {
			vlcPlayer.play();
			playBut.setImageResource(android.R.drawable.ic_media_pause);
		}
	}

	/**
	 * Shows the played time, and the total where the movie's length is known.
	 */
	private void showProgress(long time) {
		// Times are in milliseconds and are cast to int for the seek bar. The maximum is updated
		// only once a positive length is known, so until then only the played time changes.
		long length = vlcPlayer.getLength();
		if (length > 0) {
			seekBar.setMax((int) length);
			totalTime.setText(formatTime(length));
		}
		if (!isTracking) {
			seekBar.setProgress((int) time);
		}
		playTime.setText(formatTime(time));
	}

	private static String formatTime(long ms) {
		// Example: 3725000 ms gives 3725 s, which is formatted as "01:02:05" (3725 / 3600 = 1,
		// 3725 / 60 % 60 = 2, 3725 % 60 = 5).
		long seconds = ms / 1000;
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// During a drag, only the label follows the thumb. A change by the user outside a drag,
		// such as a key press on the bar, seeks at once.
		if (fromUser) {
			playTime.setText(formatTime(progress));
			if (!isTracking) {
				vlcPlayer.setTime(progress);
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		isTracking = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		isTracking = false;
		// The seek is sent only when the drag ends, using the thumb's final position.
		vlcPlayer.setTime(seekBar.getProgress());
	}

	VLCplyStaBack mCallBack = new VLCplyStaBack() {

		@Override
		public void playing(long time) {
			progressBar.setVisibility(View.GONE);
			showProgress(time);
		}

		@Override
		public void error() {
			progressBar.setVisibility(View.GONE);
			ToastTools.showToast(VodPlayActivity.this, getString(R.string.notplay));
		}

		@Override
		public void stopped() {
			KLog.i("vod stopped");
		}

		@Override
		public void buffering(int buff) {
		}

		@Override
		public void pause() {
			KLog.i("vod paused");
		}

		@Override
		public void end() {
			// The movie is over: back to the list.
			finish();
		}
	};
}
