/*
 * Stand-in for libVLC (org.videolan.android:libvlc-all 3.6.0), whose engine is native Android
 * code that cannot load here: the members the app calls, with the served library's names and
 * signatures, so that the real aar replaces this folder on a device.
 *
 * It decodes nothing. It opens and reads the source for real, at a fixed rate taken as the
 * stream's bitrate, and its events follow what happens while it does: a source that can't be
 * opened or read gives EncounteredError; data read gives Buffering, Playing and TimeChanged;
 * the end of the data gives EndReached. Events reach the listener on the main thread.
 */
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import org.videolan.libvlc.interfaces.AbstractVLCEvent;
import org.videolan.libvlc.interfaces.ILibVLC;
import org.videolan.libvlc.interfaces.IMedia;
import org.videolan.libvlc.interfaces.IVLCVout;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class MediaPlayer {

	/**
	 * The bitrate the stand-in assumes, in bytes per second of media.
	 */
	static final int BYTES_PER_SECOND = 8192;
	private static final int TIMEOUT_MS = 10000;

	public static class Event extends AbstractVLCEvent {
		public static final int Buffering = 259;
		public static final int Playing = 260;
		public static final int Paused = 261;
		public static final int Stopped = 262;
		public static final int EndReached = 265;
		public static final int EncounteredError = 266;
		public static final int TimeChanged = 267;

		protected Event(int type) {
			super(type);
		}

		protected Event(int type, long arg1) {
			super(type, arg1);
		}

		protected Event(int type, float argf1) {
			super(type, argf1);
		}

		public long getTimeChanged() {
			return arg1;
		}

		public float getBuffering() {
			return argf1;
		}
	}

	public interface EventListener extends AbstractVLCEvent.Listener<MediaPlayer.Event> {
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Vout vout = new Vout();
	private Media media;
	private EventListener listener;
	private Reader reader;
	private volatile long time;
	private volatile long length = -1;

	public MediaPlayer(ILibVLC libVLC) {
	}

	public IVLCVout getVLCVout() {
		return vout;
	}

	public void setMedia(IMedia media) {
		stop();
		this.media = (Media) media;
		time = 0;
		length = -1;
	}

	public synchronized void setEventListener(EventListener listener) {
		this.listener = listener;
	}

	/**
	 * Starts reading the media from its beginning, or resumes a paused reading.
	 */
	public void play() {
		if (media == null) {
			return;
		}
		if (reader != null && reader.paused) {
			reader.resumeReading();
		} else if (reader == null) {
			reader = new Reader(media);
			reader.start();
		}
	}

	public void pause() {
		if (reader != null && !reader.paused && reader.playing) {
			reader.pauseReading();
			post(reader, new Event(Event.Paused));
		}
	}

	public void stop() {
		if (reader != null) {
			Reader stopped = reader;
			reader = null;
			stopped.cancel();
			time = 0;
			post(null, new Event(Event.Stopped));
		}
	}

	public boolean isPlaying() {
		return reader != null && reader.playing && !reader.paused;
	}

	public long getTime() {
		return time;
	}

	/**
	 * The duration in milliseconds, or -1 while it is not known (a source without a length).
	 */
	public long getLength() {
		return length;
	}

	/**
	 * Moves the reading to that time; the source is read again from there.
	 */
	public long setTime(long time) {
		if (reader != null) {
			reader.seekTo(Math.max(0, time));
		}
		return time;
	}

	public void release() {
		setEventListener(null);
		stop();
	}

	/**
	 * Delivers an event of this reader on the main thread, unless the reader has been stopped
	 * or replaced by then. A null reader is for events that don't belong to one.
	 */
	private void post(final Reader from, final Event event) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				EventListener current;
				synchronized (MediaPlayer.this) {
					current = listener;
				}
				if (current != null && (from == null || from == reader)) {
					current.onEvent(event);
				}
			}
		});
	}

	/**
	 * Reads one source on its own thread, paced at BYTES_PER_SECOND.
	 */
	private class Reader extends Thread {
		private final Media source;
		volatile boolean playing;
		volatile boolean paused;
		private volatile boolean cancelled;
		private volatile long seekTime = -1;
		private InputStream in;

		Reader(Media source) {
			super("libvlc-stand-in");
			setDaemon(true);
			this.source = source;
		}

		@Override
		public void run() {
			try {
				open(0);
				byte[] buffer = new byte[BYTES_PER_SECOND / 4];
				long position = 0;
				while (!cancelled) {
					if (waitWhilePaused()) {
						break;
					}
					if (seekTime >= 0) {
						position = seekTime * BYTES_PER_SECOND / 1000;
						seekTime = -1;
						in.close();
						open(position);
					}
					int n = in.read(buffer);
					if (n < 0) {
						break;
					}
					if (!playing) {
						playing = true;
						post(this, new Event(Event.Buffering, 100f));
						post(this, new Event(Event.Playing));
					}
					position += n;
					time = position * 1000 / BYTES_PER_SECOND;
					post(this, new Event(Event.TimeChanged, time));
					Thread.sleep(n * 1000L / BYTES_PER_SECOND);
				}
				if (!cancelled) {
					playing = false;
					post(this, new Event(Event.EndReached));
				}
			} catch (IOException e) {
				playing = false;
				if (!cancelled) {
					post(this, new Event(Event.EncounteredError));
				}
			} catch (InterruptedException e) {
				// stopped
			} finally {
				closeQuietly();
			}
		}

		/**
		 * Opens the source and skips to the byte offset; an answer other than 2xx is an error.
		 */
		private void open(long offset) throws IOException {
			URLConnection connection = new URL(source.getUri().toString()).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			if (connection instanceof HttpURLConnection) {
				int code = ((HttpURLConnection) connection).getResponseCode();
				if (code / 100 != 2) {
					throw new IOException("HTTP " + code);
				}
			}
			long size = connection.getContentLengthLong();
			length = size > 0 ? size * 1000 / BYTES_PER_SECOND : -1;
			in = connection.getInputStream();
			long skipped = 0;
			while (skipped < offset) {
				long n = in.skip(offset - skipped);
				if (n <= 0) {
					break;
				}
				skipped += n;
			}
		}

		/**
		 * Returns true when cancelled while paused.
		 */
		private synchronized boolean waitWhilePaused() throws InterruptedException {
			while (paused && !cancelled) {
				wait();
			}
			return cancelled;
		}

		synchronized void pauseReading() {
			paused = true;
		}

		synchronized void resumeReading() {
			paused = false;
			notifyAll();
			post(this, new Event(Event.Playing));
		}

		void seekTo(long time) {
			seekTime = time;
		}

		synchronized void cancel() {
			cancelled = true;
			playing = false;
			notifyAll();
			interrupt();
		}

		private void closeQuietly() {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				// nothing to do
			}
		}
	}

	/**
	 * The video output: there is no picture, so it does nothing with the view.
	 */
	private static class Vout implements IVLCVout {

		@Override
		public void setVideoView(SurfaceView videoSurfaceView) {
		}

		@Override
		public void attachViews() {
		}

		@Override
		public void detachViews() {
		}
	}
}
