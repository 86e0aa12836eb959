/*
 * Tests the splash's update check against a fresh TestPortal in each test. The portal's answer
 * picks the branch: status 201 leads on to ActivateActivity, and 200 with a link downloads the
 * file and hands it to the installer. No registered answer, which gives a 404, ends in a toast and
 * the splash closing. With no active network the portal is never asked. Each test first moves past
 * the splash through startSplash, then waits on the main looper with TestPortal.waitFor.
 */
package cn.com.gartarex.yellowiptv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import cn.com.gartarex.common.utils.FileTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The splash waits for its animation and the network, then asks the portal for an update.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	private TestPortal portal;
	private Application app;

	@Before
	public void setUp() throws Exception {
		// The constructor sets the proxy properties. Until a test registers an answer, every
		// request gets a 404.
		portal = new TestPortal();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		portal.close();
	}

	/** Starts the splash and runs past its animation and the first network check. */
	private WelcomeActivity startSplash() {
		WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Eleven seconds of looper time, not real time. The HTTP answer comes back on another
		// thread, so the tests still wait with waitFor afterwards.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		return activity;
	}

	@Test
	public void noNewerVersionOpensActivation() {
		// The key is matched as a substring of the request URL, so it holds whatever other
		// parameters are present.
		portal.answer("p=autoupdate", "{\"Status\":\"201\",\"Msg\":\"No update\"}");
		WelcomeActivity activity = startSplash();
		TestPortal.waitFor("activation", () -> activity.isFinishing());

		// The app goes through the proxy, so the portal sees the full URL, host included.
		String request = portal.lastRequest("Run2.php");
		assertTrue(request, request.startsWith("http://www.tv-portal.example/api/Run2.php?"));
		// Each parameter is checked on its own, so their order in the query does not matter.
		assertTrue(request, request.contains("p=autoupdate") && request.contains("cus=yellowiptv")
				&& request.contains("t=mobile") && request.contains("v=124"));
		assertEquals(ActivateActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
		byte[] apk = new byte[20000];
		for (int i = 0; i < apk.length; i++) {
			// The cast wraps, so the bytes run 0 to 127, then -128 to -1, over and over. A shifted
			// or cut-off download would not match.
			apk[i] = (byte) i;
		}
		// The link is padded with spaces. The assertions below pass only if the app still fetches
		// /files/new.apk from it.
		portal.answer("p=autoupdate", "{\"Status\":\"200\",\"Msg\":\"1.2.5\","
				+ "\"Link\":\" http://www.tv-portal.example/files/new.apk \"}")
				.answer("/files/new.apk", apk);
		WelcomeActivity activity = startSplash();
		TestPortal.waitFor("update dialog", () -> ShadowDialog.getLatestDialog() != null);

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.has_update_app), shadowOf(dialog).getMessage().toString());
		// Accepting the update replaces the alert with a progress dialog once the looper runs.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

		// The splash finishes once it has started the installer, so this waits for the whole
		// 20000-byte download.
		TestPortal.waitFor("install intent", () -> activity.isFinishing());
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The progress reaches 100 only after all bytes are written.
		assertEquals(100, progress.getProgress());
		assertEquals(app.getString(R.string.down_success), ShadowToast.getTextOfLatestToast());
		File file = new File(FileTools.getFilePath(activity));
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		// getNextStartedActivity removes the intent it returns, so it can be read only once.
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(file), install.getData());
	}

	@Test
	public void failedRequestToastsAndCloses() {
		// No answer is registered, so the autoupdate request gets a 404, and the app toasts
		// badurl.
		WelcomeActivity activity = startSplash();
		TestPortal.waitFor("toast", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(app.getString(R.string.badurl), ShadowToast.getTextOfLatestToast());
		// One more second lets the splash finish after the toast. No activity is started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(activity.isFinishing());
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void withoutNetworkItOffersTheSettings() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means the app sees no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		startSplash();
		// five more checks, ten seconds apart
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(51));

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertEquals(app.getString(R.string.jump_to_setting), shadowOf(dialog).getMessage().toString());
		// No request reached the portal, since the app never got past the network checks.
		assertTrue(portal.requests.isEmpty());
		// Accepting the dialog starts the system settings activity.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("com.android.settings.Settings",
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
