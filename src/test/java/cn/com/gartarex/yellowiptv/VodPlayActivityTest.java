package cn.com.gartarex.yellowiptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.gartarex.yellowiptv.entity.MovieItem;
import cn.com.gartarex.yellowiptv.player.VLCPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The movie player, opened as the movie list opens it, with the movie in the intent.
 */
@RunWith(RobolectricTestRunner.class)
public class VodPlayActivityTest {

	private TestPortal portal;
	/**
	 * Set only by open, and used by tearDown, so every test must call open.
	 */
	private ActivityController<VodPlayActivity> controller;
	private Application app;

	@Before
	public void setUp() throws Exception {
		portal = new TestPortal().serveStreams();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		// the player reads on until its activity is destroyed
		controller.pause().stop().destroy();
		portal.close();
	}

	private VodPlayActivity open(String caption, String video) {
		MovieItem item = new MovieItem();
		item.setId("501");
		item.setCaption(caption);
		// Only the names that serveStreams registers get a 200. Any other file under FILES gets a
		// 404 through the proxy.
		item.setV_url(TestPortal.FILES + video);
		Intent intent = new Intent(app, VodPlayActivity.class).putExtra("movie_item", item);
		// setup() takes the activity through create, start and resume, so the player is already
		// asked to play.
		controller = Robolectric.buildActivity(VodPlayActivity.class, intent).setup();
		return controller.get();
	}

	private static String text(VodPlayActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void playsShowsCaptionAndTimesPausesAndResumes() throws Exception {
		VodPlayActivity activity = open("Steel Harbour", "movie1.mp4");
		assertEquals("Steel Harbour", text(activity, R.id.text_vod_name));
		VLCPlayer player = (VLCPlayer) activity.findViewById(R.id.vod_player);
		// The loading view going to GONE is taken as the sign that data has arrived and playback
		// has begun.
		TestPortal.waitFor("playing", () -> activity.findViewById(R.id.loading).getVisibility() == View.GONE);
		// The file is 24576 bytes at 8192 bytes a second, which is 3000 ms: total time 00:00:03
		// and a seek bar maximum of 3000.
		assertEquals("00:00:03", text(activity, R.id.total_time));
		assertEquals(3000, ((SeekBar) activity.findViewById(R.id.pro_seekbar)).getMax());
		TestPortal.waitFor("a second played", () -> text(activity, R.id.play_time).equals("00:00:01"));
		assertTrue(player.isPlaying());

		// The play button toggles between pause and play.
		activity.findViewById(R.id.playbut).performClick();
		assertFalse(player.isPlaying());
		// what was read before the pause lands, then time stands still
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		// Read only after the earlier sleep and idle, so TimeChanged events posted before the
		// pause have landed.
		String paused = text(activity, R.id.play_time);
		Thread.sleep(600);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(player.isPlaying());
		assertEquals(paused, text(activity, R.id.play_time));
		activity.findViewById(R.id.playbut).performClick();
		TestPortal.waitFor("resumed", () -> player.isPlaying());

		// the remote's right key on the focused bar seeks: the source is asked for again
		SeekBar seekBar = (SeekBar) activity.findViewById(R.id.pro_seekbar);
		// A seek makes the reader reopen the source, which is a new GET, so the request count must
		// rise above this baseline.
		int requests = portal.requests.size();
		// The key event reaches the seek bar only if it holds focus.
		assertTrue(seekBar.requestFocus());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		// Read after the key, so this is the progress the key moved the bar to.
		long target = seekBar.getProgress();
		TestPortal.waitFor("key seek", () -> portal.requests.size() > requests && player.getTime() >= target);

		seekBar.setProgress(2500);
		// Called directly, as at the end of a drag. 2500 ms is byte 20480, which leaves 4096
		// bytes: half a second, then the end of the data, and the activity finishes.
		activity.onStopTrackingTouch(seekBar);
		TestPortal.waitFor("moved on", () -> player.getTime() >= 2500);
		TestPortal.waitFor("closed at the end", () -> activity.isFinishing());
	}

	@Test
	public void errorToasts() {
		VodPlayActivity activity = open("Night Runner", "missing.mp4");
		TestPortal.waitFor("toast", () -> ShadowToast.getLatestToast() != null);
		assertEquals(app.getString(R.string.notplay), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
	}
}
