/*
 * Wraps one libVLC MediaPlayer that draws into this SurfaceView. initPlayer tears down any
 * previous player, builds a fresh LibVLC and player for the given uri, and attaches the listener.
 * It does not start playback; play must be called afterwards. Each control checks for a null
 * player, and destroy releases the native objects and nulls both references, so calls after
 * destroy are no-ops. The listener turns selected libVLC events into calls on the stored callback.
 */
package cn.com.gartarex.yellowiptv.player;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceView;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

import java.util.ArrayList;

/**
 * The video view: plays one source through libVLC, shows it on this view's surface and reports
 * libVLC's events to a VLCplyStaBack. Before initPlayer the controls do nothing.
 */
public class VLCPlayer extends SurfaceView {

	private LibVLC libVLC;
	private MediaPlayer mediaPlayer;
	private VLCplyStaBack callBack;

	public VLCPlayer(Context context) {
		super(context);
	}

	public VLCPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VLCPlayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Loads the source, releasing the one played before.
	 */
	public void initPlayer(Context context, VLCplyStaBack callBack, Uri uri) {
		// Releases the previous player and LibVLC first; otherwise a second call would overwrite
		// those references and leave the old native objects unreleased.
		destroy();
		this.callBack = callBack;
		ArrayList<String> options = new ArrayList<String>();
		// libVLC's network cache in milliseconds: here about 1.5 seconds of stream is buffered
		// before it is shown.
		options.add("--network-caching=1500");
		libVLC = new LibVLC(context, options);
		mediaPlayer = new MediaPlayer(libVLC);
		mediaPlayer.getVLCVout().setVideoView(this);
		// The player's output is bound to this surface before any media is set, so frames have a
		// place to go once play is called.
		mediaPlayer.getVLCVout().attachViews();
		Media media = new Media(libVLC, uri);
		mediaPlayer.setMedia(media);
		// setMedia keeps its own reference to the media, so this local one can be released at
		// once.
		media.release();
		mediaPlayer.setEventListener(eventListener);
	}

	public void play() {
		if (mediaPlayer != null) {
			mediaPlayer.play();
		}
	}

	public void pause() {
		if (mediaPlayer != null) {
			mediaPlayer.pause();
		}
	}

	public void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
	}

	public boolean isPlaying() {
		return mediaPlayer != null && mediaPlayer.isPlaying();
	}

	/**
	 * The played time in milliseconds.
	 */
	public long getTime() {
		return mediaPlayer != null ? mediaPlayer.getTime() : 0;
	}

	/**
	 * The duration in milliseconds, -1 where the source has none.
	 */
	public long getLength() {
		return mediaPlayer != null ? mediaPlayer.getLength() : -1;
	}

	public void setTime(long time) {
		if (mediaPlayer != null) {
			mediaPlayer.setTime(time);
		}
	}

	public void destroy() {
		if (mediaPlayer != null) {
			// The listener is cleared before stop, so the Stopped event from this teardown does
			// not reach the callback.
			mediaPlayer.setEventListener(null);
			mediaPlayer.stop();
			mediaPlayer.getVLCVout().detachViews();
			mediaPlayer.release();
			// LibVLC is released after the player that was created from it.
			libVLC.release();
			mediaPlayer = null;
			libVLC = null;
		}
	}

	private final MediaPlayer.EventListener eventListener = new MediaPlayer.EventListener() {
		@Override
		public void onEvent(MediaPlayer.Event event) {
			// Any event type not listed below is ignored.
			switch (event.type) {
			case MediaPlayer.Event.Playing:
				callBack.playing(mediaPlayer.getTime());
				break;
			case MediaPlayer.Event.TimeChanged:
				callBack.playing(event.getTimeChanged());
				break;
			case MediaPlayer.Event.Buffering:
				// Buffering arrives as a float percent and is truncated, e.g. 99.7 is reported as
				// 99.
				callBack.buffering((int) event.getBuffering());
				break;
			case MediaPlayer.Event.Paused:
				callBack.pause();
				break;
			case MediaPlayer.Event.Stopped:
				callBack.stopped();
				break;
			case MediaPlayer.Event.EndReached:
				callBack.end();
				break;
			case MediaPlayer.Event.EncounteredError:
				callBack.error();
				break;
			}
		}
	};
}
