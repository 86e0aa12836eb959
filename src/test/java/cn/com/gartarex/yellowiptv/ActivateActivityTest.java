/*
 * Runs ActivateActivity under Robolectric against a TestPortal that answers each Activate.php
 * request with a refusal. It checks the request, how the screen resets after a refusal, and the
 * other controls. TestPortal.waitFor polls until a screen condition holds, since the reply arrives
 * asynchronously. forbidExit makes the app's exit path throw SecurityException, so a test can
 * catch that exception and then inspect the state left behind.
 */
package cn.com.gartarex.yellowiptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cn.com.gartarex.yellowiptv.data.IPFoxConstant;
import cn.com.gartarex.yellowiptv.data.SharedKit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The activation screen sends the code, signed, to the portal's licence check, which refuses
 * it; and its other controls.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivateActivityTest {

	/**
	 * The message field is the text the screen is expected to show; the tests wait for exactly
	 * "Activation refused".
	 */
	private static final String REFUSAL = "{\"account\":0,\"status\":\"104\",\"message\":\"Activation refused\",\"package_id\":\"\"}";

	private TestPortal portal;
	private Application app;

	@Before
	public void setUp() throws Exception {
		// A fresh portal per test, so requests recorded by one test are not seen by the next.
		portal = new TestPortal().answer("Activate.php", REFUSAL);
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		portal.close();
		// Exit is allowed again, so a test that forbade it does not change how later tests behave.
		TestPortal.allowExit();
	}

	private ActivateActivity start() {
		ActivateActivity activity = Robolectric.buildActivity(ActivateActivity.class).setup().get();
		// Runs work posted to the main looper during setup, such as the resume-time request.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static String text(ActivateActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void typedCodeIsSentSignedAndTheRefusalClearsIt() {
		ActivateActivity activity = start();
		assertTrue(portal.requests.isEmpty());
		((EditText) activity.findViewById(R.id.edt_input_code)).setText(" abc123 ");
		activity.findViewById(R.id.activate_enter).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.loading).getVisibility());

		TestPortal.waitFor("refusal", () -> text(activity, R.id.tv_activate).equals("Activation refused"));
		String request = portal.lastRequest("Activate.php");
		assertTrue(request, request.matches(
				"http://www\\.tv-portal\\.example/api/Activate\\.php\\?m=[^&]+&s=[^&]+&a=ABC123&pv=2&tm=[^&]*&k=[0-9a-f]{32}"));
		// After the refusal the input is cleared, the button reads Activate again, the spinner is
		// hidden, and the stored code is reset to "empty".
		assertEquals("", text(activity, R.id.edt_input_code));
		assertEquals(app.getString(R.string.activate), text(activity, R.id.activate_enter));
		assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
		assertTrue(SharedKit.getFirstStatus(app));
		assertEquals("empty", SharedKit.getActivateCode(app));
	}

	@Test
	public void emptyCodeToasts() {
		ActivateActivity activity = start();
		activity.findViewById(R.id.activate_enter).performClick();
		assertEquals(app.getString(R.string.activate_code_empty), ShadowToast.getTextOfLatestToast());
		assertTrue(portal.requests.isEmpty());
	}

	@Test
	public void storedCodeIsSentOnResumeAndResetOffersItAgain() {
		SharedKit.setActivateCode(app, "STORED1");
		// With a stored code and the first status false, starting the screen sends that code
		// without any typing.
		SharedKit.setFirstStatus(app, false);
		ActivateActivity activity = start();
		TestPortal.waitFor("refusal", () -> text(activity, R.id.tv_activate).equals("Activation refused"));
		assertTrue(portal.lastRequest("Activate.php").contains("&a=STORED1&"));
		assertTrue(SharedKit.getFirstStatus(app));

		// Reset shows the welcome text and puts the stored code back into a visible input field.
		activity.findViewById(R.id.activate_reset).performClick();
		assertEquals(app.getString(R.string.welcome), text(activity, R.id.tv_activate));
		assertEquals("STORED1", text(activity, R.id.edt_input_code));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.edt_input_code).getVisibility());
	}

	@Test
	public void offlineShowsTheSettingsDialog() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network: the screen opens the settings dialog at start and later toasts on the
		// button instead of sending a request.
		shadowOf(cm).setActiveNetworkInfo(null);
		ActivateActivity activity = start();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.jump_to_setting), shadowOf(dialog).getMessage().toString());
		activity.findViewById(R.id.activate_enter).performClick();
		assertEquals(app.getString(R.string.not_online), ShadowToast.getTextOfLatestToast());
		assertTrue(portal.requests.isEmpty());
	}

	@Test
	public void backTwiceExits() {
		ActivateActivity activity = start();
		TestPortal.forbidExit();
		// The first press, down and up, only toasts; the activity stays open.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(app.getString(R.string.exit_application), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		try {
			// A second down alone reaches the exit path; the SecurityException shows it was
			// reached, and the activity is already finishing at that point.
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			throw new AssertionError("no exit");
		} catch (SecurityException expected) {
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void countryChoiceStoresTheLanguageAndRestarts() {
		ActivateActivity activity = start();
		TestPortal.forbidExit();
		try {
			((Spinner) activity.findViewById(R.id.spn_country)).setSelection(1);
			shadowOf(Looper.getMainLooper()).idle();
			throw new AssertionError("no exit");
		} catch (SecurityException expected) {
			assertEquals(1, SharedKit.getLanguagePos(app));
			assertEquals("fr", SharedKit.getLanguageName(app));
			assertEquals(WelcomeActivity.class.getName(),
					shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void desktopButtonOnlyOnLargeScreensOpensTheAppsTab() {
		// Under the default qualifiers the desktop button is hidden.
		assertEquals(View.GONE, start().findViewById(R.id.desktop).getVisibility());

		// An extra-large landscape screen shows the button; a click sets IS_DESKTOP to "true" and
		// starts GuideActivity, and nothing is started before that click.
		RuntimeEnvironment.setQualifiers("xlarge-land");
		Button desktop = (Button) start().findViewById(R.id.desktop);
		assertEquals(View.VISIBLE, desktop.getVisibility());
		assertNull(shadowOf(app).getNextStartedActivity());
		desktop.performClick();
		assertEquals("true", IPFoxConstant.IS_DESKTOP);
		assertEquals(GuideActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
