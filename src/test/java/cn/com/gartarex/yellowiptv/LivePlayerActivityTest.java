/*
 * Tests LivePlayerActivity as the live list opens it. setUp rebuilds the categories from
 * TestPortal.CHANNELS into IPFoxApplication's columnMap under live, and open passes one channel
 * and its category id as extras. The portal serves the stream files and logs each request, and
 * streamRequests counts these to tell whether a stream was fetched, fetched again or never
 * fetched. The tests cover playback and restart, an unreachable stream, zapping by arrow and
 * number keys, the popup list with favourites, the POPCORN password, and swipes that set volume
 * and brightness. The controller kept by open is torn down in tearDown, ahead of the portal.
 */
package cn.com.gartarex.yellowiptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.gartarex.yellowiptv.data.IPFoxConstant;
import cn.com.gartarex.yellowiptv.entity.ColumnRoot;
import cn.com.gartarex.yellowiptv.entity.StreamItem;
import cn.com.gartarex.yellowiptv.sql.DBManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The live player, opened as the live list opens it: the list in the application's
 * columnMap, the channel and its category in the intent.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePlayerActivityTest {

	private TestPortal portal;
	private ActivityController<LivePlayerActivity> controller;
	private Application app;
	/**
	 * News, POPCORN and FAVORITE, indexed 0 to 2 by open. The same list object goes into
	 * columnMap, so the player reads these lists.
	 */
	private List<ColumnRoot> live;

	@Before
	public void setUp() throws Exception {
		portal = new TestPortal().serveStreams();
		app = RuntimeEnvironment.getApplication();
		// the categories as the live list builds them from TestPortal.CHANNELS
		JSONObject channels = new JSONObject(TestPortal.CHANNELS);
		JSONArray items = channels.getJSONArray("tv_channel");
		live = new ArrayList<ColumnRoot>();
		// Ids 1 and 3 match the channels' tv_category_id. FAVORITE's -1 matches no channel, so its
		// list starts empty.
		for (String[] category : new String[][] { { "1", "News" }, { "3", "POPCORN" }, { "-1", "FAVORITE" } }) {
			ColumnRoot root = new ColumnRoot();
			root.setId(category[0]);
			root.setCaption(category[1]);
			root.setList(new ArrayList<StreamItem>());
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				// Only the first entry of each channel's tv_categories is read, so a channel joins
				// at most one category.
				if (item.getJSONArray("tv_categories").getJSONObject(0).getString("tv_category_id").equals(category[0])) {
					StreamItem stream = new StreamItem();
					stream.setId(item.getString("id"));
					stream.setNumber(item.getString("number"));
					stream.setCaption(item.getString("caption"));
					stream.setStreaming_url(item.getString("streaming_url"));
					// The category id is kept on the stream because open reads it back from there
					// for the intent.
					stream.setTv_categories(category[0]);
					root.getList().add(stream);
				}
			}
			live.add(root);
		}
		IPFoxApplication.getInstance().columnMap.put("live", live);
		// PASSWORD_CODE is the static the POPCORN tests type against; entering 1234 passes and
		// anything else fails.
		IPFoxConstant.PASSWORD_CODE = "1234";
	}

	@After
	public void tearDown() {
		// the player reads on until its activity is destroyed
		controller.pause().stop().destroy();
		portal.close();
	}

	/**
	 * The indexes select from live. The activity is created, started and resumed before it is
	 * returned.
	 */
	private LivePlayerActivity open(int category, int channel) {
		StreamItem item = live.get(category).getList().get(channel);
		Intent intent = new Intent(app, LivePlayerActivity.class);
		intent.putExtra("tv_category_id", item.getTv_categories());
		intent.putExtra("stream_item", item);
		controller = Robolectric.buildActivity(LivePlayerActivity.class, intent).setup();
		return controller.get();
	}

	private static String channelName(LivePlayerActivity activity) {
		return ((TextView) activity.findViewById(R.id.channel_num)).getText().toString();
	}

	/**
	 * Counts logged requests ending in the file's path, so a count of 2 means the stream was
	 * fetched a second time.
	 */
	private int streamRequests(String file) {
		int count = 0;
		for (String request : portal.requests) {
			if (request.endsWith(file)) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void playsTheStreamHidesTheLoadingViewAndRestartsAtItsEnd() {
		LivePlayerActivity activity = open(0, 0);
		assertEquals("News One", channelName(activity));
		View loading = activity.findViewById(R.id.loading);
		// The loading view stays up until playback starts, which the next line waits for.
		assertEquals(View.VISIBLE, loading.getVisibility());
		TestPortal.waitFor("playing", () -> loading.getVisibility() == View.GONE);
		// A second request for live1.ts shows the player reopened the stream after reaching its
		// end.
		TestPortal.waitFor("restart", () -> streamRequests("/files/live1.ts") >= 2);
		// A stream that plays never raises the notplay toast.
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void unreachableStreamToasts() {
		// Channel 2 of News, Gone Channel, is expected not to load.
		LivePlayerActivity activity = open(0, 2);
		TestPortal.waitFor("toast", () -> ShadowToast.getLatestToast() != null);
		assertEquals(app.getString(R.string.notplay), ShadowToast.getTextOfLatestToast());
		// The loading view is hidden after a failure too.
		TestPortal.waitFor("loading hidden", () -> activity.findViewById(R.id.loading).getVisibility() == View.GONE);
	}

	@Test
	public void upAndDownZapWithinTheCategoryAndNumbersPickAChannel() {
		LivePlayerActivity activity = open(0, 0);
		View loading = activity.findViewById(R.id.loading);
		TestPortal.waitFor("playing", () -> loading.getVisibility() == View.GONE);
		// One up event is reused for every key; the key code passed to onKeyUp decides the action.
		KeyEvent key = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN);
		activity.onKeyUp(KeyEvent.KEYCODE_DPAD_DOWN, key);
		shadowOf(Looper.getMainLooper()).idle();
		// Down moves to the next channel in the category, from News One to World Report.
		assertEquals("World Report", channelName(activity));
		// the loading view shows again for the new channel
		assertEquals(View.VISIBLE, loading.getVisibility());
		// Two ups from World Report reach News One and then wrap to the last channel, Gone
		// Channel.
		activity.onKeyUp(KeyEvent.KEYCODE_DPAD_UP, key);
		activity.onKeyUp(KeyEvent.KEYCODE_DPAD_UP, key);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Gone Channel", channelName(activity));

		// A digit shows at once in the channel field and takes effect after a delay that two
		// seconds of idling covers. Numbers count from 1, so 2 picks World Report.
		activity.onKeyUp(KeyEvent.KEYCODE_2, key);
		assertEquals("2", channelName(activity));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("World Report", channelName(activity));
		TestPortal.waitFor("second stream", () -> streamRequests("/files/live2.ts") >= 2);

		// a fourth digit is dropped, and the three shown (100, past the end) pick the last channel
		for (int digit : new int[] { KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_1 }) {
			activity.onKeyUp(digit, key);
		}
		assertEquals("100", channelName(activity));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("Gone Channel", channelName(activity));
	}

	@Test
	public void popupListsCategoriesAndChannelsWithFavouritesAndPlaysTheChosenOne() {
		// POPCORN's first channel, 301, is stored as a favourite before opening, so FAVORITE holds
		// one entry; it is deleted again before the test ends.
		DBManager.getInstance(app).addFavorite(live.get(1).getList().get(0), "POPCORN");
		LivePlayerActivity activity = open(0, 0);
		// The popup appears when the window gains focus, so focus is given by hand.
		activity.onWindowFocusChanged(true);
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		RadioGroup categories = (RadioGroup) popup.getContentView().findViewById(R.id.pac_content);
		ListView channels = (ListView) popup.getContentView().findViewById(R.id.chn_list);
		assertEquals(3, categories.getChildCount());
		assertEquals("FAVORITE", ((RadioButton) categories.getChildAt(2)).getText().toString());
		// The popup opens on the playing channel's category, News, with its three channels.
		assertEquals(3, channels.getAdapter().getCount());

		categories.check(categories.getChildAt(2).getId());
		assertEquals(1, channels.getAdapter().getCount());
		assertEquals("Popcorn Night", ((StreamItem) channels.getAdapter().getItem(0)).getCaption());
		// rows are numbered by position, as the number keys pick
		View row = channels.getAdapter().getView(0, null, channels);
		assertEquals("1", ((TextView) row.findViewById(R.id.tv_program_position)).getText().toString());
		DBManager.getInstance(app).delFavorite("301");

		categories.check(categories.getChildAt(0).getId());
		// Row 1 of News is World Report, which the click switches to.
		channels.performItemClick(channels.getAdapter().getView(1, null, channels), 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("World Report", channelName(activity));
		// One request for live2.ts is enough to show the chosen stream began loading.
		TestPortal.waitFor("second stream", () -> streamRequests("/files/live2.ts") >= 1);
	}

	@Test
	public void popcornAsksThePasswordAndAWrongOneDoesNotPlay() {
		// Opening a POPCORN channel raises the password dialog before any stream is requested.
		LivePlayerActivity activity = open(1, 0);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.pwd), shadowOf(dialog).getTitle().toString());
		// The dialog's view is the EditText itself.
		EditText password = (EditText) shadowOf(dialog).getView();
		password.setText("0000");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.pwd_error), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
		// A wrong password leaves the loading view hidden and the stream never requested.
		assertEquals(0, streamRequests("/files/live1.ts"));

		// asked again on the next play, and the right one plays
		activity.onKeyUp(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
		shadowOf(Looper.getMainLooper()).idle();
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText("1234");
		// 1234 matches the PASSWORD_CODE set in setUp.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Popcorn Night", channelName(activity));
		TestPortal.waitFor("playing", () -> streamRequests("/files/live1.ts") >= 1);
	}

	@Test
	public void cancellingThePasswordKeepsTheChannelPlayingAndAsksAgain() {
		portal.answer("/files/live2.ts", new byte[81920]);
		LivePlayerActivity activity = open(0, 1);
		TestPortal.waitFor("playing", () -> activity.findViewById(R.id.loading).getVisibility() == View.GONE);
		activity.onWindowFocusChanged(true);
		View popup = shadowOf(app).getLatestPopupWindow().getContentView();
		RadioGroup categories = (RadioGroup) popup.findViewById(R.id.pac_content);
		ListView channels = (ListView) popup.findViewById(R.id.chn_list);
		// Category 1 is POPCORN; picking its first channel asks for the password.
		categories.check(categories.getChildAt(1).getId());
		channels.performItemClick(channels.getAdapter().getView(0, null, channels), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Cancelling must not finish the activity or start the POPCORN stream.
		dialog.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());

		// Picking again must build a new dialog rather than reshow the cancelled one.
		channels.performItemClick(channels.getAdapter().getView(0, null, channels), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotSame(dialog, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Popcorn Night's stream, live1.ts, was requested through neither dialog.
		assertEquals(0, streamRequests("/files/live1.ts"));
	}

	@Test
	public void slidingOnTheRightChangesTheVolumeAndOnTheLeftTheBrightness() {
		LivePlayerActivity activity = open(0, 0);
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// The volume starts at 0, so any rise shows the swipe acted.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		int height = activity.getWindowManager().getDefaultDisplay().getHeight();

		// Two pixels from the right edge lands in the volume side, and two from the left in the
		// brightness side.
		slide(activity, width - 2, height);
		assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 0);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.operation_volume_brightness).getVisibility());

		slide(activity, 2, height);
		// The upward swipe must lift the window's brightness above half.
		assertTrue(activity.getWindow().getAttributes().screenBrightness > 0.5f);
		// The overlay must hide by itself within 600 ms of the gesture.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(View.GONE, activity.findViewById(R.id.operation_volume_brightness).getVisibility());
	}

	/** Drags upwards over half the screen's height at x. */
	private static void slide(LivePlayerActivity activity, float x, int height) {
		// All four events share one down time, as within a single gesture. The drag runs from 80%
		// to 20% of the height in two moves.
		long down = SystemClock.uptimeMillis();
		activity.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, height * 0.8f, 0));
		activity.onTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, x, height * 0.5f, 0));
		activity.onTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, x, height * 0.2f, 0));
		activity.onTouchEvent(MotionEvent.obtain(down, down + 150, MotionEvent.ACTION_UP, x, height * 0.2f, 0));
	}
}
