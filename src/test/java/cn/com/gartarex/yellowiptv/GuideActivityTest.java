/*
 * Drives GuideActivity, the tabbed screen, through Robolectric, with its lists answered by a
 * TestPortal keyed on request text such as p=channelsList. Each test picks the starting tab
 * through open, which sets IPFoxConstant.HOME_CLICK and idles the main looper so that fragment
 * work posted during setup runs. For list tabs, loadedGrid then waits for the loading view to go
 * and lays out the grid so its children exist. The tests cover tab order, clicks that start
 * players or apps, long presses that add or drop favourites in DBManager, handling of bad or
 * partial JSON, and the settings screen. Static constants and the portal are shared state: setUp
 * resets IS_DESKTOP, and tearDown closes the portal and lifts the exit block.
 */
package cn.com.gartarex.yellowiptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import cn.com.gartarex.yellowiptv.data.IPFoxConstant;
import cn.com.gartarex.yellowiptv.data.SharedKit;
import cn.com.gartarex.yellowiptv.entity.MovieItem;
import cn.com.gartarex.yellowiptv.entity.StreamItem;
import cn.com.gartarex.yellowiptv.fragment.AppLaunchFragment;
import cn.com.gartarex.yellowiptv.fragment.IpfoxFragment;
import cn.com.gartarex.yellowiptv.fragment.VodColumnFragment;
import cn.com.gartarex.yellowiptv.sql.DBManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The tab screen as the home menu opens it, with the lists served by the
 * test portal.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	/**
	 * Serves the channel and movie lists; it is made fresh in setUp and closed in tearDown, so
	 * each test starts from the canned CHANNELS and MOVIES answers.
	 */
	private TestPortal portal;
	private Application app;

	@Before
	public void setUp() throws Exception {
		// A test can call answer again on the same key to replace a body, before the first load or
		// between reloads.
		portal = new TestPortal().answer("p=channelsList", TestPortal.CHANNELS).answer("p=vodMovieList", TestPortal.MOVIES);
		app = RuntimeEnvironment.getApplication();
		// IS_DESKTOP is a static shared by every test in the JVM, so it is set here rather than
		// left to whatever ran before.
		IPFoxConstant.IS_DESKTOP = "false";
	}

	@After
	public void tearDown() {
		portal.close();
		// Lifts the exit block the settings test sets with forbidExit, so it does not carry into
		// later tests even when that test fails.
		TestPortal.allowExit();
	}

	/**
	 * HOME_CLICK must be set before the activity is built, because setup reads it to choose the
	 * first tab. Idling afterwards runs the fragment transactions and posts queued during setup.
	 */
	private GuideActivity open(String homeClick) {
		IPFoxConstant.HOME_CLICK = homeClick;
		GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Waits for the shown list tab to load and returns its grid. */
	private static GridView loadedGrid(GuideActivity activity, int gridId) {
		// The loading view is looked up inside the visible fragment's own view, not the activity,
		// so another fragment's view with the same id cannot answer.
		View loading = visibleFragment(activity).getView().findViewById(R.id.loading);
		// The list is fetched off the main thread, so this polls until the fragment hides its
		// loading view, which it does on failure as well as success.
		TestPortal.waitFor("list", () -> loading.getVisibility() == View.GONE);
		GridView grid = (GridView) activity.findViewById(gridId);
		// A GridView creates child views only when laid out, so it is measured and laid out at 480
		// by 800 before tests call getChildAt.
		grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 480, 800);
		return grid;
	}

	/** Gives the shown list tab's fragment a new view, as the fragment manager does on detach and attach. */
	private static GridView reloaded(GuideActivity activity, int gridId) {
		Fragment fragment = visibleFragment(activity);
		// Detach drops the fragment's view and attach builds a new one, with commitNow running
		// each step at once. The fragment then requests its list again, which lets a test change
		// the portal's answer between loads.
		activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
		activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
		return loadedGrid(activity, gridId);
	}

	/**
	 * Returns the first visible fragment, skipping null entries in the support manager's list, or
	 * null if none is shown.
	 */
	private static Fragment visibleFragment(GuideActivity activity) {
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment != null && fragment.isVisible()) {
				return fragment;
			}
		}
		return null;
	}

	private static String caption(ListView list, int position) {
		// Builds a fresh row from the adapter instead of reading a laid-out child, so it works
		// even when the list was never laid out.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.radio)).getText().toString();
	}

	private static String tips(GuideActivity activity) {
		return ((TextView) activity.findViewById(R.id.top_tips)).getText().toString();
	}

	private Intent nextStarted() {
		// Removes the oldest started intent from Robolectric's queue, so successive calls return
		// successive starts and never the same one twice.
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Registers a launchable activity named packageName plus .Main under MAIN and LAUNCHER with
	 * Robolectric's package manager, so queries for launcher activities find it.
	 */
	private void install(String packageName) {
		ComponentName component = new ComponentName(packageName, packageName + ".Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
	}

	@Test
	public void tabsFollowTheModuleConfigAndTheHomeChoice() {
		GuideActivity activity = open("movies");
		RadioGroup tabs = (RadioGroup) activity.findViewById(R.id.tabbar);
		// The array order is the order the tabs must appear in the bar; the Chinese tab is present
		// but expected to be gone.
		int[] ids = { IPFoxConstant.TOP_BAR_LIVE, IPFoxConstant.TOP_BAR_CHINESE, IPFoxConstant.TOP_BAR_VOD,
				IPFoxConstant.TOP_BAR_APP, IPFoxConstant.TOP_BAR_SET };
		assertEquals(ids.length, tabs.getChildCount());
		for (int i = 0; i < ids.length; i++) {
			assertEquals(ids[i], tabs.getChildAt(i).getId());
		}
		assertEquals(View.GONE, activity.findViewById(IPFoxConstant.TOP_BAR_CHINESE).getVisibility());
		// HOME_CLICK movies selects the VOD tab, which shows VodColumnFragment with the top tips
		// visible.
		assertEquals(IPFoxConstant.TOP_BAR_VOD, tabs.getCheckedRadioButtonId());
		assertTrue(visibleFragment(activity) instanceof VodColumnFragment);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.top_tips).getVisibility());

		tabs.check(IPFoxConstant.TOP_BAR_APP);
		// Checking a radio button posts the fragment switch, so the looper is idled before the
		// visible fragment is read. On the apps tab the tips become INVISIBLE, keeping their
		// space.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(visibleFragment(activity) instanceof AppLaunchFragment);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.top_tips).getVisibility());
	}

	@Test
	public void liveListOpensThePlayerAndLongPressTogglesTheFavourite() {
		GuideActivity activity = open("live");
		GridView grid = loadedGrid(activity, R.id.chanel_list);
		// The channel request must carry a k parameter; only its presence is checked.
		assertTrue(portal.lastRequest("p=channelsList").contains("&k="));
		ListView categories = (ListView) activity.findViewById(R.id.flag_list_live);
		// Two categories come from the portal's channel list and FAVORITE follows as the last row.
		assertEquals(3, categories.getAdapter().getCount());
		assertEquals("News", caption(categories, 0));
		assertEquals("POPCORN", caption(categories, 1));
		assertEquals("FAVORITE", caption(categories, 2));
		// The grid starts on News and shows its three channels.
		assertEquals(3, grid.getAdapter().getCount());

		View second = grid.getChildAt(1);
		assertEquals("World Report", ((TextView) second.findViewById(R.id.channel_name)).getText().toString());
		// The click starts LivePlayerActivity with the category id and the StreamItem as extras,
		// the same two extras LivePlayerActivityTest builds by hand.
		second.performClick();
		Intent play = nextStarted();
		assertEquals(LivePlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("1", play.getStringExtra("tv_category_id"));
		assertEquals("102", ((StreamItem) play.getSerializableExtra("stream_item")).getId());

		// The first long press stores channel 102 as a favourite, shows the star on that same cell
		// and puts tips3 in the top tips.
		second.performLongClick();
		assertEquals(View.VISIBLE, second.findViewById(R.id.fav).getVisibility());
		assertTrue(DBManager.getInstance(app).isFavorite("102"));
		assertEquals(app.getString(R.string.tips3), tips(activity));

		// FAVORITE lists it, with what the player needs
		categories.getAdapter().getView(2, null, categories).findViewById(R.id.vod_left_item).performClick();
		// The grid now holds only the stored entry, rebuilt from the database rather than from the
		// portal's list.
		assertEquals(1, grid.getAdapter().getCount());
		StreamItem favourite = (StreamItem) grid.getAdapter().getItem(0);
		assertEquals("World Report", favourite.getCaption());
		assertEquals(TestPortal.FILES + "live2.ts", favourite.getStreaming_url());
		assertEquals("1", favourite.getTv_categories());

		// A long press inside the favourite view deletes the entry and removes it from the grid at
		// once, leaving the grid empty.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.rela).performLongClick();
		assertFalse(DBManager.getInstance(app).isFavorite("102"));
		assertEquals(0, grid.getAdapter().getCount());
	}

	@Test
	public void movieListOpensThePlayerAndLongPressTogglesTheFavourite() {
		GuideActivity activity = open("movies");
		GridView grid = loadedGrid(activity, R.id.movie_list);
		// the fragment gives its category list a new id, so it is found by its place
		ListView categories = (ListView) ((ViewGroup) visibleFragment(activity).getView()).getChildAt(0);
		// One category comes from TestPortal.MOVIES, plus the FAVORITE row.
		assertEquals(2, categories.getAdapter().getCount());
		assertEquals("FAVORITE", caption(categories, 1));
		assertEquals(2, grid.getAdapter().getCount());

		View first = grid.getChildAt(0);
		assertEquals("Steel Harbour", ((TextView) first.findViewById(R.id.channel_name)).getText().toString());
		first.performClick();
		Intent play = nextStarted();
		assertEquals(VodPlayActivity.class.getName(), play.getComponent().getClassName());
		// The click passes the MovieItem to VodPlayActivity, with its video URL pointing under
		// TestPortal.FILES.
		assertEquals(TestPortal.FILES + "movie1.mp4", ((MovieItem) play.getSerializableExtra("movie_item")).getV_url());

		first.performLongClick();
		assertTrue(DBManager.getInstance(app).isFavoriteMoive("501"));
		assertEquals(View.VISIBLE, first.findViewById(R.id.fav).getVisibility());
		assertEquals(app.getString(R.string.tips3), tips(activity));
		categories.getAdapter().getView(1, null, categories).findViewById(R.id.vod_left_item).performClick();
		assertEquals(1, grid.getAdapter().getCount());
		// The stored favourite keeps its detail caption, Year, when read back from the database.
		assertEquals("Year", ((MovieItem) grid.getAdapter().getItem(0)).getDetail_caption());

		grid.getAdapter().getView(0, null, grid).findViewById(R.id.rela).performLongClick();
		assertFalse(DBManager.getInstance(app).isFavoriteMoive("501"));
		assertEquals(0, grid.getAdapter().getCount());
	}

	@Test
	public void listWithoutCategoriesOrNotJsonToastsAndHidesTheLoadingView() {
		// The channel body is JSON without categories and the movie body is not JSON at all. Both
		// must end with the get_data_failed toast and a hidden loading view, which loadedGrid
		// waits for.
		portal.answer("p=channelsList", "{\"tv_channel\":[]}").answer("p=vodMovieList", "<html>busy</html>");
		GuideActivity activity = open("live");
		loadedGrid(activity, R.id.chanel_list);
		assertEquals(app.getString(R.string.get_data_failed), ShadowToast.getTextOfLatestToast());
		// Without categories the category list is empty, not even holding the FAVORITE row.
		assertEquals(0, ((ListView) activity.findViewById(R.id.flag_list_live)).getCount());

		// Reset so the next check sees only the toast raised by the movie tab.
		ShadowToast.reset();
		((RadioGroup) activity.findViewById(R.id.tabbar)).check(IPFoxConstant.TOP_BAR_VOD);
		shadowOf(Looper.getMainLooper()).idle();
		loadedGrid(activity, R.id.movie_list);
		assertEquals(app.getString(R.string.get_data_failed), ShadowToast.getTextOfLatestToast());
	}

	/** Each list tab loads, then loads again into a new view of its fragment; the movie tab a third time with no categories. */
	@Test
	public void entriesOrListsWithoutTheirArraysAreListedWithoutThem() {
		// Single quotes are swapped for double quotes afterwards. Of the three channels only 101
		// names a category: 102 has no tv_categories array and 103 has an empty one.
		portal.answer("p=channelsList", ("{'tv_categories':{'tv_category':[{'id':'1','caption':'News'}]},'tv_channel':["
				+ "{'id':'101','caption':'News One','tv_categories':[{'tv_category_id':'1'}]},"
				+ "{'id':'102','caption':'Nowhere'},{'id':'103','caption':'Empty','tv_categories':[]}]}").replace('\'', '"'))
				.answer("p=vodMovieList", "{\"vod_categories\":{\"vod_category\":[{\"id\":\"11\",\"caption\":\"Action\"}]}}");
		GuideActivity activity = open("live");
		// Only News One is listed; the other two channels are skipped.
		assertEquals(1, loadedGrid(activity, R.id.chanel_list).getAdapter().getCount());
		portal.answer("p=channelsList", "{\"tv_categories\":{\"tv_category\":[{\"id\":\"1\",\"caption\":\"News\"}]}}");
		// Categories without any tv_channel array give an empty grid, while the category list
		// still holds News and FAVORITE.
		assertEquals(0, reloaded(activity, R.id.chanel_list).getAdapter().getCount());
		assertEquals(2, ((ListView) activity.findViewById(R.id.flag_list_live)).getAdapter().getCount());

		((RadioGroup) activity.findViewById(R.id.tabbar)).check(IPFoxConstant.TOP_BAR_VOD);
		shadowOf(Looper.getMainLooper()).idle();
		// This movie body has categories but no movies array, so the grid is empty.
		assertEquals(0, loadedGrid(activity, R.id.movie_list).getAdapter().getCount());
		portal.answer("p=vodMovieList", ("{'vod_categories':{'vod_category':[{'id':'11','caption':'Action'}]},'movies':["
				+ "{'id':'501','caption':'Plain','vod_category':[{'vod_category_id':'11'}]},{'id':'502','caption':'Nowhere'}]}")
				.replace('\'', '"'));
		GridView movies = reloaded(activity, R.id.movie_list);
		assertEquals(1, movies.getAdapter().getCount());
		// A movie with no detail caption gets an empty string rather than null, and 502, with no
		// category array, is left out.
		assertEquals("", ((MovieItem) movies.getAdapter().getItem(0)).getDetail_caption());
		// None of the partial bodies so far raised a failure toast.
		assertEquals(null, ShadowToast.getLatestToast());
		portal.answer("p=vodMovieList", "{\"vod_categories\":{}}");
		// An empty vod_categories object still loads, listing nothing.
		assertEquals(0, reloaded(activity, R.id.movie_list).getAdapter().getCount());
	}

	@Test
	public void appsTabListsAnInstalledAppAndStartsIt() {
		install("com.example.player");
		GuideActivity activity = open("app");
		assertTrue(visibleFragment(activity) instanceof AppLaunchFragment);
		GridView grid = (GridView) activity.findViewById(R.id.app_grid_view);
		// The grid lists every launcher activity Robolectric knows of, so the installed package is
		// found by name rather than by position.
		int position = -1;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((android.content.pm.ResolveInfo) grid.getAdapter().getItem(i)).activityInfo.packageName
					.equals("com.example.player")) {
				position = i;
			}
		}
		assertTrue(position >= 0);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		Intent started = nextStarted();
		assertEquals(new ComponentName("com.example.player", "com.example.player.Main"), started.getComponent());
		// The launch intent must carry FLAG_ACTIVITY_NEW_TASK.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void settingsShowTheStateAndStoreBackgroundAndLanguage() {
		GuideActivity activity = open("setting");
		// The version is expected as 1.2.4, the same text the about screen shows.
		assertEquals("1.2.4", ((TextView) activity.findViewById(R.id.tv_value_version)).getText().toString());
		// The expiry field shows whatever message SharedKit holds.
		assertEquals(SharedKit.getMsg(app), ((TextView) activity.findViewById(R.id.tv_value_expires)).getText().toString());
		View screen = activity.findViewById(R.id.gudie_bg);
		Drawable before = screen.getBackground();

		GridView backgrounds = (GridView) activity.findViewById(R.id.bgv_bg);
		// Choosing position 1 must store main_bg2 and swap the screen's drawable. The pixel check
		// confirms the new bitmap is the one drawn, not merely a different object.
		backgrounds.performItemClick(backgrounds.getAdapter().getView(1, null, backgrounds), 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.main_bg2, SharedKit.getBackground(app));
		assertNotSame(before, screen.getBackground());
		assertEquals(Color.rgb(0x3b, 0x1f, 0x4a), ((BitmapDrawable) screen.getBackground()).getBitmap().getPixel(0, 0));

		// a language choice is stored and the app starts again
		TestPortal.forbidExit();
		try {
			((Spinner) activity.findViewById(R.id.spn_setting_language)).setSelection(2);
			shadowOf(Looper.getMainLooper()).idle();
			// Reaching here means no exit was attempted, which counts as a failure.
			throw new AssertionError("no exit");
		} catch (SecurityException expected) {
			// The language is stored and WelcomeActivity queued before the exit attempt, which
			// forbidExit turns into the caught SecurityException.
			assertEquals("es", SharedKit.getLanguageName(app));
			assertEquals(WelcomeActivity.class.getName(), nextStarted().getComponent().getClassName());
		}
	}

	@Test
	public void tvPlusOpensTheInstalledChineseAppElseTheTabSaysItIsMissing() {
		GuideActivity activity = open("tv_plus");
		// Without the Chinese package the tab shows IpfoxFragment, and its button only toasts
		// chinese_not_installed.
		assertTrue(visibleFragment(activity) instanceof IpfoxFragment);
		activity.findViewById(R.id.jump_chinese).performClick();
		assertEquals(app.getString(R.string.chinese_not_installed), ShadowToast.getTextOfLatestToast());

		install(IPFoxConstant.CHINESE_PKG_NAME);
		// With the package installed, opening the same tab starts that package's launcher
		// activity.
		open("tv_plus");
		Intent started = nextStarted();
		assertEquals(IPFoxConstant.CHINESE_PKG_NAME, started.getComponent().getPackageName());
	}
}
